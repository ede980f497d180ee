package me.talnomex.friendlycompanion;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import me.talnomex.friendlycompanion.core.Config;

/** Job 2: the HUD element draws the companion in its corner, and nothing when hidden. */
class HudTest {

    /** The drawn pixels lie in the 64x64 box at (x, y). */
    private static void insideBox(int[] b, int x, int y) {
        assertNotNull(b, "something is drawn");
        assertTrue(b[0] >= x && b[1] >= y && b[2] < x + 64 && b[3] < y + 64,
                "drawn " + b[0] + "," + b[1] + " .. " + b[2] + "," + b[3]);
    }

    @Test
    void companionSitsInItsCornerAndHides() {
        FriendlyCompanion core = TestHost.start();
        assertNull(TestHost.drawn(TestHost.hud()), "nothing outside a world");
        TestHost.join("World");
        TestHost.ticks(4); // the greeting bubble waits 600 ms: only the companion is drawn now
        insideBox(TestHost.drawn(TestHost.hud()), 427 - 6 - 64, 240 - 6 - 64);

        core.config().corner = Config.Corner.TOP_LEFT;
        insideBox(TestHost.drawn(TestHost.hud()), 6, 6);

        TestHost.MC.options.hideGui = true;
        assertNull(TestHost.drawn(TestHost.hud()));
        TestHost.MC.options.hideGui = false;
        core.config().enabled = false;
        assertNull(TestHost.drawn(TestHost.hud()));
        core.config().enabled = true;

        TestHost.play(1500);
        int[] withBubble = TestHost.drawn(TestHost.hud());
        assertTrue(withBubble[2] > 6 + 64 + 20, "the greeting bubble shows beside it");
    }
}
