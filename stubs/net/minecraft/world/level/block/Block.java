// Stand-in for Minecraft (stubs/, not the game): a block type, known by its registry id.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;

public class Block {
    public static final Block AIR = BuiltInRegistries.BLOCK.register("minecraft:air", new Block());

    private final BlockState state = new BlockState(this);

    public BlockState defaultBlockState() {
        return state;
    }
}
