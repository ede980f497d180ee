package me.talnomex.friendlycompanion;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;

/** Jobs 3 and 8: a join greets the player by name; H pets in free play only, from the shipped lines. */
class PetTest {

    @Test
    void joinGreetsByNameAndPettingAnswers() {
        FriendlyCompanion core = TestHost.start();
        TestHost.join("World");
        TestHost.ticks(4);
        String greeting = core.brain().bubble(System.currentTimeMillis()).text;
        assertTrue(TestHost.phrases("en", "greet.first").contains(greeting), greeting);

        TestHost.MC.setScreen(TestHost.settings(null));
        KeyMapping.click(GLFW.GLFW_KEY_H);
        TestHost.ticks(4);
        assertFalse(core.brain().showingHearts(System.currentTimeMillis()), "no petting over a screen");
        TestHost.MC.setScreen(null);

        TestHost.play(2000); // the greeting has been up long enough to give way
        KeyMapping.click(GLFW.GLFW_KEY_H);
        TestHost.ticks(1);
        long now = System.currentTimeMillis();
        assertTrue(core.brain().showingHearts(now));
        String line = core.brain().bubble(now).text;
        assertTrue(TestHost.phrases("en", "pet", "chatter").contains(line), line);
    }
}
