/*
 * Places a diamond ore three blocks away under the crosshair and, after a few ticks, expects
 * sparkles, an excited mood, a rare-ore line naming the block and an album entry; an emerald ore
 * nine blocks away under the crosshair must stay out of the album.
 */
package me.talnomex.friendlycompanion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import me.talnomex.friendlycompanion.album.AlbumCategory;
import me.talnomex.friendlycompanion.core.Knowledge;
import me.talnomex.friendlycompanion.core.Mood;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;

/** Jobs 3 and 4: a diamond ore in reach excites the companion and goes into the album as rare. */
class RareFindTest {

    @Test
    void diamondOreInReachIsARareFind() {
        FriendlyCompanion core = TestHost.start();
        var level = TestHost.join("World");
        TestHost.play(2000); // the greeting can give way now
        BlockPos ore = new BlockPos(3, 64, 0);
        level.setBlock(ore, TestHost.block("minecraft:diamond_ore"));
        TestHost.MC.hitResult = new BlockHitResult(ore);
        TestHost.ticks(4);

        long now = System.currentTimeMillis();
        assertTrue(core.brain().showingSparkles(now));
        assertEquals(Mood.EXCITED, core.brain().mood(now));
        String line = core.brain().bubble(now).text;
        // Shipped lines hold a {name} placeholder, so each is filled with the block's display name
        // before comparing.
        assertTrue(TestHost.phrases("en", "ore.rare").stream()
                .anyMatch(o -> o.replace("{name}", "Diamond Ore").equals(line)), line);
        assertTrue(core.album().has(AlbumCategory.BLOCK, "minecraft:diamond_ore"));
        assertTrue(Knowledge.isRare(AlbumCategory.BLOCK, "minecraft:diamond_ore"));

        BlockPos far = new BlockPos(9, 64, 0); // out of reach: not seen
        level.setBlock(far, TestHost.block("minecraft:emerald_ore"));
        TestHost.MC.hitResult = new BlockHitResult(far);
        TestHost.ticks(4);
        // Only the distance differs from the first case, since the emerald ore is under the
        // crosshair as well.
        assertTrue(!core.album().has(AlbumCategory.BLOCK, "minecraft:emerald_ore"));
    }
}
