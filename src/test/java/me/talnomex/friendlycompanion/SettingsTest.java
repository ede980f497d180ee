/*
 * Clicks the first six settings buttons in order, checking after each that its new value is
 * already in the properties file, then sets the volume slider and presses Done, which must return
 * to the parent screen and write the volume.
 */
package me.talnomex.friendlycompanion;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Job 9: the Mod Menu settings screen; each change is saved, Done goes back to the parent. */
class SettingsTest {

    @Test
    void eachButtonChangesAndSavesItsSetting() {
        TestHost.start();
        Path file = TestHost.gameDir.resolve("config/friendlycompanion.properties");
        Screen parent = new Screen(Component.literal("Mods")) { };
        TestHost.MC.setScreen(parent);
        TestHost.MC.setScreen(TestHost.settings(parent));
        String[] saved = {"enabled=false", "showBubbles=false", "corner=TOP_LEFT", "scale=3", "chatter=3",
                "language=en"};
        for (int i = 0; i < saved.length; i++) {
            TestHost.click(i + 1);
            // The trailing newline makes the match exact, so scale=3 is not confused with a longer
            // value such as scale=30.
            assertTrue(TestHost.read(file).contains(saved[i] + "\n"), saved[i]);
        }
        assertTrue(TestHost.texts().containsAll(java.util.List.of("Companion: Off", "Speech bubbles: Off",
                "Corner: Top left", "Size: 3", "Chatter: Chatty", "Language: English")));

        // A quarter of the slider's range is expected to save as soundVolume=25 once Done is
        // pressed.
        TestHost.slide((AbstractWidget) TestHost.MC.screen.children().get(7), 0.25);
        TestHost.click(8); // Done
        assertSame(parent, TestHost.MC.screen);
        assertTrue(TestHost.read(file).contains("soundVolume=25\n"));
    }
}
