// Stand-in for Minecraft (stubs/, not the game): the registries the mod reads; the host
// registers what its world holds.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private BuiltInRegistries() {
    }

    public static final Registry<Block> BLOCK = new Registry<>("minecraft:air");
    public static final Registry<Item> ITEM = new Registry<>("minecraft:air");
    public static final Registry<EntityType> ENTITY_TYPE = new Registry<>("minecraft:pig");
}
