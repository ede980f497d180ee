// Stand-in for Minecraft (stubs/, not the game): an entity with health.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    public float health = 20f;
    public boolean sleeping;
    public boolean fallFlying;

    public LivingEntity(EntityType type) {
        super(type);
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return 20f;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }
}
