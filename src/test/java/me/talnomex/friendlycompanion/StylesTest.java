/*
 * Drives the whole mod through TestHost to check one style unlock from start to finish. Joining a
 * world and carrying five items meets the party hat's goal. The unlock must then be saved to the
 * properties file, shown in a bubble and played as a single LEVELUP cue, and it must not be
 * announced again. The album screen, opened with J, then equips the unlocked hat and refuses the
 * locked crown with a two-note sound. Finally the HUD must show the hat's colour near its
 * bottom-right corner.
 */
package me.talnomex.friendlycompanion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import me.talnomex.friendlycompanion.cosmetics.Cosmetics;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Job 7: a met goal unlocks its style once; unlocked cells equip and save, locked ones don't. */
class StylesTest {
    /**
     * Written in the form TestHost.sounds() reports: instrument, then pitch and volume to two
     * decimals.
     */
    private static final String LEVELUP = "chime 1.00 0.42";

    @Test
    void goalUnlocksOnceAndUnlockedStylesEquip() {
        FriendlyCompanion core = TestHost.start();
        Path file = TestHost.gameDir.resolve("config/friendlycompanion.properties");
        TestHost.join("World");
        TestHost.play(2000);
        // Drains the sounds played so far, so the later LEVELUP count sees only what follows.
        TestHost.sounds();
        // plains, grass, the overworld and five items: the 8 finds of the party hat
        String[] items = {"apple", "bread", "stick", "torch", "coal"};
        for (int i = 0; i < items.length; i++) {
            TestHost.MC.player.getInventory().setItem(i, new ItemStack(Item.register(items[i]), 1));
        }
        TestHost.ticks(44); // one cosmetics check, and the first note of its cue
        assertTrue(core.config().unlocked.contains("hat:party"));
        assertTrue(TestHost.read(file).contains("unlocked=hat:party\n"));
        String line = core.brain().bubble(System.currentTimeMillis()).text;
        assertTrue(line.contains("Party hat"), line);
        // Exactly one LEVELUP entry in the drained list; a repeated announcement would add a
        // second one.
        assertEquals(1, TestHost.sounds().stream().filter(LEVELUP::equals).count());
        TestHost.ticks(80);
        assertFalse(TestHost.sounds().contains(LEVELUP), "announced once");

        KeyMapping.click(GLFW.GLFW_KEY_J);
        TestHost.ticks(1);
        TestHost.click(5); // Styles
        // The style cells start at child 6 and follow Cosmetics.all() order, so a cell's index is
        // its item's position plus six.
        TestHost.click(6 + Cosmetics.all().indexOf(Cosmetics.find(Cosmetics.Kind.HAT, "party")));
        assertEquals("party", core.config().hat);
        assertTrue(TestHost.read(file).contains("hat=party\n"));
        // Drains the equip sound, so played() only sees what the crown click sets off.
        TestHost.sounds();
        TestHost.click(6 + Cosmetics.all().indexOf(Cosmetics.find(Cosmetics.Kind.HAT, "crown")));
        assertEquals("party", core.config().hat, "the crown is locked");
        assertTrue(TestHost.played("chime 1.50 0.30", "chime 1.00 0.30"), "refused");

        TestHost.MC.setScreen(null);
        var hud = TestHost.hud();
        boolean hat = false;
        // Scans the 70-by-70 block at the bottom-right of the 427x240 HUD frame for the colour
        // this test takes as the party hat's.
        for (int y = 240 - 70; y < 240; y++) {
            for (int x = 427 - 70; x < 427; x++) {
                hat |= hud.pixel(x, y) == 0xFFFF7BAC;
            }
        }
        assertTrue(hat, "the companion wears the party hat");
    }
}
