// Stand-in for Minecraft (stubs/, not the game): an item type, known by its registry id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    /** Host side: the item registered under {@code id}. */
    public static Item register(String id) {
        return BuiltInRegistries.ITEM.register(id, new Item());
    }
}
