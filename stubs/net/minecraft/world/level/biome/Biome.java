// Stand-in for Minecraft (stubs/, not the game): a biome, known by its key.
package net.minecraft.world.level.biome;

public final class Biome {
}
