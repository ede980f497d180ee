/*
 * Copies the local player's and client level's state into a caller-owned Snapshot on each fill
 * call, and answers display-name, registry, language, sound, config-path and logging queries for
 * the core. With no player or level, fill only clears inWorld and returns, so other fields keep
 * their previous values; the mob and inventory lists are refilled only when their scan flag is
 * set. Reads that depend on the game version go through Compat, and sounds through Sfx.
 */
package me.talnomex.friendlycompanion.client;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import me.talnomex.friendlycompanion.album.AlbumCategory;
import me.talnomex.friendlycompanion.core.GameProbe;
import me.talnomex.friendlycompanion.core.Snapshot;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric implementation of {@link GameProbe}: scans the client world into
 * the tick snapshot and answers name, registry, language, sound and log
 * questions.
 */
final class MinecraftProbe implements GameProbe {

    private static final Logger LOGGER = LoggerFactory.getLogger("FriendlyCompanion");

    @Override
    public void fill(Snapshot out, boolean scanEntities, boolean scanInventory) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;

        if (player == null || level == null) {
            out.inWorld = false;
            return;
        }
        out.inWorld = true;
        // Identity of the connection, or of the level when there is none.
        Object connection = mc.getConnection();
        // A different connection object, or level object when there is no connection, gives a
        // different id, which the comparison below treats as a world change.
        int worldId = System.identityHashCode(connection != null ? connection : level);
        // Sightings never carry over into another world; the next entity scan refills them.
        if (worldId != out.worldId) out.mobs.clear();
        out.worldId = worldId;
        out.worldKey = Compat.worldKey(mc);

        out.playerName = player.getName().getString();
        out.health = player.getHealth();
        out.maxHealth = player.getMaxHealth();
        // Derived rather than read, so health of 0 or below counts as dead.
        out.dead = out.health <= 0f;
        out.food = player.getFoodData().getFoodLevel();
        out.air = player.getAirSupply();
        out.maxAir = player.getMaxAirSupply();
        out.underwater = player.isUnderWater();
        out.onFire = player.getRemainingFireTicks() > 0;
        out.freezing = player.isFullyFrozen();
        out.sleeping = player.isSleeping();
        out.gliding = player.isFallFlying();
        out.fallDistance = (float) player.fallDistance;
        out.raining = level.isRaining();
        out.thundering = level.isThundering();
        out.x = player.getX();
        out.y = player.getY();
        out.z = player.getZ();
        out.yaw = player.getYRot();
        out.pitch = player.getXRot();

        BlockPos pos = player.blockPosition();
        // Reduced to the id after the last " / ", which is the form the overworld check below
        // compares against.
        out.dimension = idFromKey(level.dimension().toString());
        out.biome = level.getBiome(pos).unwrapKey()
                .map(k -> idFromKey(k.toString()))
                .orElse("");
        out.skyLight = level.getBrightness(LightLayer.SKY, pos);
        // Day time is only reported in the overworld.
        if ("minecraft:overworld".equals(out.dimension)) {
            long t = Compat.dayTime(level);
            // Absolute time is folded into one 24000-tick day, e.g. 50000 becomes 2000, while a -1
            // from Compat stays -1.
            out.dayTime = t < 0 ? -1 : (int) (t % 24000);
        } else {
            out.dayTime = -1;
        }
        out.targetBlock = Compat.targetBlockId(mc, level);
        // The block under the feet, one below the player's block position.
        out.standingBlock = BuiltInRegistries.BLOCK
                .getKey(level.getBlockState(pos.below()).getBlock())
                .toString();

        if (scanEntities) {
            out.mobs.clear();
            // Entities inside the reach box, the player itself excluded; only living ones are
            // recorded, each with its straight-line distance to the player.
            for (Entity e : level.getEntities(player, Reach.box(player), entity -> true)) {
                if (e instanceof LivingEntity) {
                    String id = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString();
                    out.mobs.add(new Snapshot.Sighting(id, player.distanceTo(e)));
                }
            }
        }

        if (scanInventory) {
            out.inventory.clear();
            // Every container slot is read and empty stacks are skipped, so each filled slot adds
            // its item id.
            for (int i = 0, size = player.getInventory().getContainerSize(); i < size; i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (!stack.isEmpty()) {
                    out.inventory.add(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                }
            }
            // Marks that the inventory list comes from a real scan, even when it came out empty.
            out.inventoryScanned = true;
        }
    }

    /** "[minecraft:overworld / minecraft:plains]" -> "minecraft:plains". */
    static String idFromKey(String key) {
        // Taking the last " / " keeps only the final id; a key without it passes through with just
        // a trailing "]" removed.
        int slash = key.lastIndexOf(" / ");
        String id = slash >= 0 ? key.substring(slash + 3) : key;
        if (id.endsWith("]")) {
            id = id.substring(0, id.length() - 1);
        }
        return id;
    }

    @Override
    public String displayName(AlbumCategory category, String id) {
        int colon = id.indexOf(':');
        // Ids without a namespace, or starting with ":", fall back to minecraft, and "/" becomes
        // ".", so "mymod:trees/oak" as a BLOCK looks up "block.mymod.trees.oak".
        String ns = colon > 0 ? id.substring(0, colon) : "minecraft";
        String path = (colon >= 0 ? id.substring(colon + 1) : id).replace('/', '.');
        switch (category) {
            case BIOME:
                return translate("biome." + ns + "." + path);
            case MOB:
                return translate("entity." + ns + "." + path);
            case BLOCK:
                return translate("block." + ns + "." + path);
            case ITEM: {
                String item = translate("item." + ns + "." + path);
                // An item with no item translation falls back to the block key for the same id.
                return item != null ? item : translate("block." + ns + "." + path);
            }
            default:
                return null;
        }
    }

    /**
     * Returns the translated text, or null when the current language has no entry, so callers can
     * try another key.
     */
    private static String translate(String key) {
        String s = Component.translatable(key).getString();
        return s != null && !s.equals(key) ? s : null; // untranslated echoes the key
    }

    @Override
    public Set<String> universe(AlbumCategory category) {
        // Insertion order keeps registry order; categories other than BLOCK and ITEM get an empty
        // set.
        Set<String> ids = new LinkedHashSet<>();
        if (category == AlbumCategory.BLOCK) {
            for (Identifier key : BuiltInRegistries.BLOCK.keySet()) {
                addId(ids, key.toString());
            }
        } else if (category == AlbumCategory.ITEM) {
            for (Identifier key : BuiltInRegistries.ITEM.keySet()) {
                addId(ids, key.toString());
            }
        }
        return ids;
    }

    private static void addId(Set<String> ids, String id) {
        // Skip air entries.
        if (!id.endsWith(":air") && !id.endsWith("_air")) {
            // Matching by suffix leaves out both "minecraft:air" and ids such as
            // "minecraft:cave_air".
            ids.add(id);
        }
    }

    @Override
    public Path configDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public boolean hudHidden() {
        return Compat.hudHidden(Minecraft.getInstance());
    }

    @Override
    public String languageCode() {
        try {
            // A runtime failure while reading the selected language yields null instead of
            // propagating.
            return String.valueOf(Minecraft.getInstance().getLanguageManager().getSelected());
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void playSound(String cue, float volume) {
        Sfx.play(cue, volume);
    }

    @Override
    public void tickSounds() {
        Sfx.tick();
    }

    @Override
    public void log(String message) {
        LOGGER.info(message);
    }
}
