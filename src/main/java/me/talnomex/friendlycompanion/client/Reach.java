package me.talnomex.friendlycompanion.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/**
 * The reach rule for nearby mobs and targeted blocks: RADIUS blocks
 * around the player horizontally and upwards, BELOW blocks downwards.
 */
final class Reach {

    private Reach() {
    }

    static final int RADIUS = 4;
    static final int BELOW = 1;

    /** The player's bounding box grown by the reach in every direction. */
    static AABB box(LocalPlayer player) {
        AABB b = player.getBoundingBox();
        return new AABB(b.minX - RADIUS, b.minY - BELOW, b.minZ - RADIUS,
                b.maxX + RADIUS, b.maxY + RADIUS, b.maxZ + RADIUS);
    }

    /** Within RADIUS + 0.5 horizontally, at most RADIUS blocks above the
     * feet and BELOW blocks below them. */
    static boolean contains(LocalPlayer p, BlockPos pos) {
        if (p == null) {
            return false;
        }
        double dx = Math.abs(pos.getX() + 0.5 - p.getX());
        double dz = Math.abs(pos.getZ() + 0.5 - p.getZ());
        double feet = Math.floor(p.getY());
        return dx <= RADIUS + 0.5 && dz <= RADIUS + 0.5
                && pos.getY() >= feet - BELOW
                && pos.getY() <= feet + RADIUS;
    }
}
