/*
 * Drives the album screen end to end: the J key is tried outside a world and over another screen,
 * where it must do nothing, then opens the album, whose opening cue, cover pixel, discovery count
 * and row order are checked before a tab switch, page turns and Close.
 */
package me.talnomex.friendlycompanion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import me.talnomex.friendlycompanion.album.AlbumCategory;
import me.talnomex.friendlycompanion.core.Knowledge;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;

/** Jobs 6 and 11: J opens the album in free play; tabs, pages and Close, each with its cue. */
class AlbumScreenTest {

    @Test
    void albumOpensPagesSwitchesTabsAndCloses() {
        TestHost.start();
        KeyMapping.click(GLFW.GLFW_KEY_J);
        TestHost.ticks(4);
        assertNull(TestHost.MC.screen, "not outside a world");

        TestHost.join("World");
        TestHost.MC.setScreen(TestHost.settings(null));
        KeyMapping.click(GLFW.GLFW_KEY_J);
        TestHost.ticks(4);
        assertEquals("SettingsScreen", TestHost.MC.screen.getClass().getSimpleName(), "not over a screen");
        TestHost.MC.setScreen(null);

        TestHost.sounds();
        KeyMapping.click(GLFW.GLFW_KEY_J);
        // Opening expects the two chimes in this order; Close below expects the same two reversed.
        assertTrue(TestHost.played("chime 1.00 0.30", "chime 1.50 0.30"));
        assertEquals("AlbumScreen", TestHost.MC.screen.getClass().getSimpleName());
        var frame = TestHost.MC.renderFrame(-1, -1);
        assertEquals(0xFF3F8F7B, frame.pixel(23, 120), "the book's cover is drawn");
        int biomes = Knowledge.builtInUniverse(AlbumCategory.BIOME).size();
        List<String> texts = frame.texts;
        // Exactly one biome is found at this point, and the row-order check below shows it is
        // Plains.
        assertTrue(texts.contains("1 of " + biomes + " discovered"), texts.toString());
        assertTrue(texts.indexOf("Plains") >= 0 && texts.indexOf("Plains") < texts.indexOf("Badlands"),
                "found rows before missing ones");

        // n is taken on the first tab and reused after switching to Mobs, so the last three
        // children are expected to keep the same indices on both tabs.
        int n = TestHost.MC.screen.children().size();
        TestHost.click(1); // Mobs
        assertTrue(TestHost.played("bit 1.59 0.21"));
        texts = TestHost.texts();
        int mobs = Knowledge.builtInUniverse(AlbumCategory.MOB).size();
        assertTrue(texts.contains("0 of " + mobs + " discovered"), texts.toString());
        // Ceiling division at 11 rows a page: e.g. 23 mobs give (23 + 10) / 11 = 3 pages, while 22
        // give exactly 2.
        int pages = (mobs + 10) / 11;
        assertTrue(texts.contains("1 / " + pages), texts.toString());
        TestHost.click(n - 2); // next page
        assertTrue(TestHost.played("bit 1.41 0.21"));
        assertTrue(TestHost.texts().contains("2 / " + pages));
        TestHost.click(n - 3); // previous page
        assertTrue(TestHost.texts().contains("1 / " + pages));

        TestHost.sounds();
        TestHost.click(n - 1); // Close
        assertTrue(TestHost.played("chime 1.50 0.30", "chime 1.00 0.30"));
        assertNull(TestHost.MC.screen);
    }
}
