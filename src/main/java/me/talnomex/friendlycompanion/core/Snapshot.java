package me.talnomex.friendlycompanion.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A picture of the game at one moment. Everything the companion's rules need
 * lives here, so they never touch Minecraft directly.
 */
public final class Snapshot {
    /** False when not in a world. */
    public boolean inWorld;
    public int worldId;
    public String worldKey;
    public boolean dead;

    /** The player's name, for {player} in speech lines; empty if unknown. */
    public String playerName = "";

    /**
     * The defaults describe a player at full health, food and air, so an unfilled snapshot reads
     * as nothing wrong.
     */
    public float health = 20f;
    public float maxHealth = 20f;
    public int food = 20;
    public int air = 300;
    public int maxAir = 300;

    public boolean underwater;
    public boolean onFire;
    public boolean freezing;
    public boolean sleeping;
    public boolean gliding;
    public boolean onGround = true;
    public float fallDistance;

    public boolean raining;
    public boolean thundering;
    /** World day time 0..23999 (midnight is 18000); negative when unknown. */
    public int dayTime = -1;

    /** Sky light at the player, 0..15. */
    public int skyLight = 15;

    /** Player position, yaw and pitch (degrees). */
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;

    /** Current dimension id; empty if unknown. */
    public String dimension = "";
    /** Biome at the player's position; empty if unknown. */
    public String biome = "";
    /** Block id the player is looking at; null when not aiming at a block. */
    public String targetBlock;
    /** The block underfoot. */
    public String standingBlock;
    /** Mobs seen this tick (id + distance). */
    public final List<Sighting> mobs = new ArrayList<>();
    /** Item ids the player carries. */
    public final Set<String> inventory = new LinkedHashSet<>();
    /** True when an inventory scan ran this tick. */
    public boolean inventoryScanned;

    /** One nearby entity by id and distance (blocks). */
    public static final class Sighting {
        /**
         * Immutable once built.
         */
        public final String id;
        public final double distance;

        public Sighting(String id, double distance) {
            this.id = id;
            this.distance = distance;
        }
    }

    /** True while the day time is in 13000..22999 (night). */
    public boolean isNightTime() {
        // The range is inclusive of 13000 and exclusive of 23000. An unknown time (-1) never
        // counts as night.
        return dayTime >= 13000 && dayTime < 23000;
    }

    /**
     * False when dayTime is unknown. Check this before reading a false isNightTime() as daytime.
     */
    public boolean hasDayCycle() {
        return dayTime >= 0;
    }
}
