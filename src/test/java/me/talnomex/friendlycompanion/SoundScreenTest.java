/*
 * Checks the companion volume slider on the Sound options screen: its label and starting value,
 * that moving it updates the config at once and plays a preview, that zero turns sounds off, and
 * that the file is written only on close; then the compact slider on a screen without an options
 * list, and two overlapping cues while the companion is disabled.
 */
package me.talnomex.friendlycompanion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.network.chat.Component;

/** Jobs 10 and 11: the companion volume on the Sound screen, and cues at that volume. */
class SoundScreenTest {

    @Test
    void soundScreenSliderSetsSavesAndSilencesAndCuesKeepTime() {
        FriendlyCompanion core = TestHost.start();
        Path file = TestHost.gameDir.resolve("config/friendlycompanion.properties");
        TestHost.join("World");
        TestHost.MC.setScreen(new SoundOptionsScreen(null));
        OptionsList list = (OptionsList) TestHost.MC.screen.children().get(1);
        // The companion slider is expected as the last row of the options list.
        AbstractWidget slider = list.rows().get(list.rows().size() - 1);
        assertEquals("Companion sounds: 60%", slider.getMessage().getString());

        TestHost.sounds();
        TestHost.slide(slider, 0.25);
        assertEquals(25, core.config().soundVolume);
        assertTrue(TestHost.played("bit 1.59 0.09"), "the preview plays at the new volume");
        TestHost.slide(slider, 0);
        assertFalse(core.config().sounds);
        assertEquals("Companion sounds: 0%", slider.getMessage().getString());
        // Two slider moves have changed the config, yet the file still holds the starting 60 until
        // the screen closes on the next line.
        assertTrue(TestHost.read(file).contains("soundVolume=60\n"), "saved on close only");
        TestHost.MC.setScreen(null);
        assertTrue(TestHost.read(file).contains("sounds=false\nsoundVolume=0\n"));

        KeyMapping.click(GLFW.GLFW_KEY_J);
        TestHost.ticks(12);
        assertTrue(TestHost.sounds().isEmpty(), "no cue while sounds are off");
        TestHost.MC.setScreen(null);

        // Without an options list the screen gets a compact slider.
        TestHost.MC.setScreen(new Screen(Component.translatable("options.sounds.title")) { });
        AbstractSliderButton compact = (AbstractSliderButton) TestHost.MC.screen.children().get(0);
        TestHost.slide(compact, 0.5);
        assertEquals(50, core.config().soundVolume);
        assertTrue(core.config().sounds);
        TestHost.MC.setScreen(null);
        assertTrue(TestHost.read(file).contains("sounds=true\nsoundVolume=50\n"));

        // Cues still play while the companion is off, and one queued during another keeps its timing.
        core.config().enabled = false;
        TestHost.ticks(12);
        // Each sounds() call here is read as the notes since the previous call, so this one sets
        // the count's starting point.
        TestHost.sounds();
        core.sound("levelup");
        int notes = 0;
        for (int i = 0; i < 15; i++) {
            // The pet cue starts three ticks into the level-up cue, so for a while both play and a
            // tick may carry two notes, one per cue.
            if (i == 3) core.sound("pet");
            TestHost.ticks(1);
            int now = TestHost.sounds().size();
            assertTrue(now <= 2, "one note of each cue a tick, not " + now);
            notes += now;
        }
        assertEquals(11, notes);
    }
}
