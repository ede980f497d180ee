// Stand-in for Minecraft (stubs/, not the game): something in the world with a position and a
// 0.6 x 1.8 box; the host sets its state through the public fields.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;

public class Entity {
    private final EntityType type;
    private double x;
    private double y;
    private double z;
    public float yRot;
    public float xRot;
    public double fallDistance;
    public int airSupply = 300;
    public int remainingFireTicks;
    public boolean underWater;
    public boolean fullyFrozen;

    public Entity(EntityType type) {
        this.type = type;
    }

    public EntityType getType() {
        return type;
    }

    public Component getName() {
        var id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return Component.translatable("entity." + id.namespace() + "." + id.path());
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    /**
     * Always 0.6 by 1.8 around the feet, unlike the game, where the size comes from the entity
     * type and pose.
     */
    public AABB getBoundingBox() {
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public float distanceTo(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public int getAirSupply() {
        return airSupply;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public boolean isUnderWater() {
        return underWater;
    }

    public boolean isFullyFrozen() {
        return fullyFrozen;
    }
}
