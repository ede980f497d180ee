/*
 * Starts the mod on an empty temporary game directory while capturing standard error, then checks
 * that the config written on start equals a default Config's, that exactly the album and pet keys
 * are registered in that order, that the HUD draws after joining, and that the log has the ready
 * line and no failure.
 */
package me.talnomex.friendlycompanion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.talnomex.friendlycompanion.core.Config;

import net.minecraft.client.KeyMapping;

/** Job 1: the "client" entrypoint of fabric.mod.json starts the mod on a fresh game dir. */
class StartTest {

    @Test
    void startWritesDefaultsRegistersKeysAndHudAndTicks(@TempDir Path dir) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Restored in finally so a failing assertion does not leave later tests writing to the
        // captured stream.
        System.setErr(new PrintStream(log, true));
        try {
            TestHost.start(dir);
            // Saving a fresh Config gives the default text to compare with the file written on
            // start.
            new Config().save(dir.resolve("defaults.properties"));
            assertEquals(TestHost.read(dir.resolve("defaults.properties")),
                    TestHost.read(dir.resolve("config/friendlycompanion.properties")));
            assertEquals(List.of("key.friendlycompanion.album", "key.friendlycompanion.pet"),
                    TestHost.MC.options.keyMappings.stream().map(KeyMapping::getName).toList());

            TestHost.join("World");
            TestHost.ticks(80);
            assertNotNull(TestHost.drawn(TestHost.hud()), "the HUD element draws the companion");
        } finally {
            System.setErr(err);
        }
        String out = log.toString();
        assertTrue(out.contains("FriendlyCompanion ready. Say hi to Lumi!"), out);
        assertTrue(!out.contains("failed"), out);
    }
}
