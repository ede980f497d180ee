// Stand-in for Minecraft (stubs/, not the game): a placed block.
package net.minecraft.world.level.block;

public record BlockState(Block block) {
    public Block getBlock() {
        return block;
    }
}
