package me.talnomex.friendlycompanion.core;

/**
 * What the companion is doing and feeling. Each mood names the sprite frame
 * that is drawn for it.
 */
public enum Mood {
    /**
     * Frame 1 is skipped because it is FRAME_BLINK, and 16..19 are accessory overlays, so every
     * mood frame is below FRAME_COUNT.
     */
    IDLE(0),
    HAPPY(2),
    EXCITED(3),
    CURIOUS(4),
    WORRIED(5),
    HURT(6),
    SCARED(7),
    SLEEPY(8),
    SLEEPING(9),
    HUNGRY(10),
    COLD(11),
    HOT(12),
    SWIMMING(13),
    DEAD(14),
    GREET(15);

    /** Sprite frame index for this mood. */
    public final int frame;

    /** The blink frame. */
    public static final int FRAME_BLINK = 1;

    /** Accessory overlay frames. */
    public static final int FRAME_SCARF = 16;
    /**
     * Overlay frames follow the mood frames; FRAME_COUNT must stay above the highest index.
     */
    public static final int FRAME_FLOWER = 17;
    public static final int FRAME_CAPE = 18;
    public static final int FRAME_HALO = 19;

    /** Total number of sprite frames. */
    public static final int FRAME_COUNT = 20;

    Mood(int frame) {
        this.frame = frame;
    }
}
