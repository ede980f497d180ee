// Stand-in for Minecraft (stubs/, not the game): a kind of entity, known by its registry id.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;

public final class EntityType {
    /** Host side: the type registered under {@code id}. */
    public static EntityType register(String id) {
        return BuiltInRegistries.ENTITY_TYPE.register(id, new EntityType());
    }
}
