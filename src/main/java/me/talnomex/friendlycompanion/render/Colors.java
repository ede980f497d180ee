package me.talnomex.friendlycompanion.render;

/** ARGB color helpers for fading pixel art and text. */
public final class Colors {
    private Colors() {}

    /** Multiplies the alpha channel of an ARGB color by {@code factor} (0..1). */
    public static int withAlpha(int argb, float factor) {
        // The unsigned shift reads the top byte as 0..255. factor is clamped, so a full alpha
        // times 0.5 gives 128.
        int a = (argb >>> 24) & 0xFF;
        a = Math.round(a * Math.max(0f, Math.min(1f, factor)));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /** Forces an opaque version of a color (keeps RGB). */
    public static int opaque(int rgb) {
        return 0xFF000000 | (rgb & 0x00FFFFFF);
    }
}
