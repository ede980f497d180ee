/*
 * Walks one session through five worlds: A collects a block and changes profile numbers, B must
 * start empty while A's file appears, returning to A restores it all, a truncated file for C is
 * set aside for a fresh album, and a pig seen in D must not count in E.
 */
package me.talnomex.friendlycompanion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import me.talnomex.friendlycompanion.album.AlbumCategory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;

/** Job 5: one save file per world, switched, reloaded and kept aside when unreadable; sightings stay in their world. */
class SaveTest {

    @Test
    void eachWorldKeepsItsOwnAlbumAndSightingsAndABrokenFileStartsFresh() throws IOException {
        FriendlyCompanion core = TestHost.start();
        Path worlds = TestHost.gameDir.resolve("config/friendlycompanion/worlds");

        var a = TestHost.join("World A");
        a.setBlock(new BlockPos(1, 64, 0), TestHost.block("minecraft:oak_log"));
        TestHost.MC.hitResult = new BlockHitResult(new BlockPos(1, 64, 0));
        TestHost.play(1200);
        // Set by hand after play, so returning to A can only show 3 if the save kept it.
        core.profile().deaths = 3;
        long xp = core.profile().xp;
        assertTrue(core.album().has(AlbumCategory.BLOCK, "minecraft:oak_log"));

        TestHost.join("World B");
        TestHost.ticks(8);
        assertFalse(core.album().has(AlbumCategory.BLOCK, "minecraft:oak_log"), "B starts empty");
        assertEquals(0, core.profile().deaths);
        // File names come from fileFor applied to the world's key, here sp: followed by its name.
        Path fileA = worlds.resolve(FriendlyCompanion.fileFor("sp:World A"));
        assertTrue(Files.isRegularFile(fileA), "leaving A saved it");

        TestHost.join("World A");
        TestHost.ticks(8);
        assertTrue(core.album().has(AlbumCategory.BLOCK, "minecraft:oak_log"));
        assertEquals(xp, core.profile().xp);
        assertEquals(3, core.profile().deaths);
        assertEquals("World A", core.worldLabel());

        Path fileC = worlds.resolve(FriendlyCompanion.fileFor("sp:World C"));
        // Truncated JSON that the parser rejects, since the array and objects are never closed.
        Files.writeString(fileC, "{\"album\": {\"biome\": [");
        TestHost.join("World C");
        TestHost.ticks(8);
        // The unreadable file is kept beside the others under its name plus .broken.
        assertTrue(Files.isRegularFile(worlds.resolve(fileC.getFileName() + ".broken")));
        assertEquals(1, core.album().count(AlbumCategory.BIOME), "fresh album: only the plains just seen");
        assertFalse(core.album().has(AlbumCategory.BLOCK, "minecraft:oak_log"));

        LivingEntity pig = new LivingEntity(EntityType.register("minecraft:pig"));
        pig.setPos(2.5, 64, 0.5);
        TestHost.join("World D").addEntity(pig);
        // Bounded at eight ticks so a pig that is never found fails the assertion instead of
        // looping.
        for (int i = 0; i < 8 && !core.album().has(AlbumCategory.MOB, "minecraft:pig"); i++) {
            TestHost.ticks(1); // until the entity scan that finds the pig
        }
        assertTrue(core.album().has(AlbumCategory.MOB, "minecraft:pig"));
        // Leaving by disconnect, not by joining another world directly, is what this last case
        // covers.
        TestHost.MC.disconnect();
        TestHost.ticks(2);
        TestHost.join("World E");
        TestHost.ticks(2); // the first update in E comes 4 ticks after the scan: it does not rescan
        assertEquals("World E", core.worldLabel());
        assertEquals(0, core.album().count(AlbumCategory.MOB), "the pig stayed in World D");
    }
}
