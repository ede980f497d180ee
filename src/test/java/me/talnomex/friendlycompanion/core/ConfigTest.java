/*
 * Round-trips a Config through save and load in a temp dir. A missing file, even inside a missing
 * sub folder, loads the defaults, with scale 2. Every field set here reads back equal, including a
 * name with a space, a zero volume, a Windows path with backslashes and the unlocked entries in
 * the order they were added.
 */
package me.talnomex.friendlycompanion.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What is saved loads back the same; a missing file gives the defaults. */
class ConfigTest {

    @Test
    void savedSettingsLoadBack(@TempDir Path dir) {
        Path file = dir.resolve("sub/friendlycompanion.properties");
        assertEquals(2, Config.load(file).scale);
        Config c = new Config();
        c.name = "Bo Bo";
        c.corner = Config.Corner.BOTTOM_LEFT;
        c.scale = 5;
        c.soundVolume = 0;
        c.sounds = false;
        c.hat = "crown";
        c.skin = "C:\\skins\\new";
        c.unlocked.addAll(List.of("skin:gold", "hat:crown"));
        c.save(file);
        Config d = Config.load(file);
        assertEquals(List.of("Bo Bo", Config.Corner.BOTTOM_LEFT, 5, 0, false, "crown", "C:\\skins\\new",
                List.of("skin:gold", "hat:crown")), List.of(d.name, d.corner, d.scale, d.soundVolume, d.sounds, d.hat,
                d.skin, List.copyOf(d.unlocked)));
    }
}
