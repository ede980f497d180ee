// Stand-in for Minecraft (stubs/, not the game): the world as this client sees it; the host sets
// its weather, time, biome, blocks and entities.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BlockState;
import net.minecraft.world.phys.AABB;

public class ClientLevel {
    private final ResourceKey<ClientLevel> dimension;
    private final Map<BlockPos, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** The biome everywhere in this stand-in world, as "namespace:path". */
    public String biome = "minecraft:plains";
    public boolean raining;
    public boolean thundering;
    public long dayTime = 1000;
    public int skyLight = 15;

    public ClientLevel(String dimension) {
        this.dimension = ResourceKey.create("minecraft:dimension", dimension);
    }

    public ResourceKey<ClientLevel> dimension() {
        return dimension;
    }

    /**
     * Ignores pos, so one biome covers the whole world, unlike the game, which looks up the biome
     * at the position.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return new Holder<>(ResourceKey.create("minecraft:worldgen/biome", biome), new Biome());
    }

    /**
     * Ignores pos and gives block light 0, unlike the game, which reads both layers per position.
     */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? skyLight : 0;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Block.AIR).defaultBlockState();
    }

    public void setBlock(BlockPos pos, Block block) {
        blocks.put(pos, block);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) {
                out.add(e);
            }
        }
        return out;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public long getDayTime() {
        return dayTime;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }
}
