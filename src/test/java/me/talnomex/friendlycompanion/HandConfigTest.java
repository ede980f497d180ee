/*
 * Writes a hand-edited properties file with out-of-range, malformed and unknown entries plus a
 * custom sprite sheet before start, then checks how the loaded config reads them, that the file is
 * left exactly as written, that the sprite is drawn and that the game's language, German and later
 * Italian, sets the speech language.
 */
package me.talnomex.friendlycompanion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.talnomex.friendlycompanion.core.Config;

/** Jobs 12, 13 and 14: hand edits, a custom sprite and the "auto" language, all read on start. */
class HandConfigTest {

    @Test
    void handEditsCustomSpriteAndAutoLanguage(@TempDir Path dir) throws IOException {
        Path config = dir.resolve("config");
        Files.createDirectories(config.resolve("friendlycompanion"));
        String edited = "name = Pip\nscale=12\nchatter=abc\ncorner=top_left\nsoundVolume=-5\n"
                + "showBubbles=yes\nsomething=else\nunlocked=hat:party,, effect:snow \n";
        Files.writeString(config.resolve("friendlycompanion.properties"), edited);
        // A 256 by 96 sheet of 32-pixel cells, 8 across and 2 down: frame f fills a 16 by 16
        // square at offset 8 in its cell, e.g. frame 9 covers x and y 40 to 55.
        BufferedImage sheet = new BufferedImage(256, 96, BufferedImage.TYPE_INT_ARGB);
        for (int f = 0; f < 16; f++) {
            for (int i = 0; i < 256; i++) {
                sheet.setRGB((f % 8) * 32 + 8 + i % 16, (f / 8) * 32 + 8 + i / 16, 0xFF2040C0);
            }
        }
        ImageIO.write(sheet, "png", config.resolve("friendlycompanion/companion.png").toFile());
        TestHost.MC.getLanguageManager().setSelected("de_de");

        FriendlyCompanion core = TestHost.start(dir);
        Config c = core.config();
        assertEquals("Pip", c.name);
        // The expected values: scale 12 ends at 8, the non-numeric chatter at 2, the negative
        // volume at 0, yes reads as false, and blank unlock entries are dropped with the spaces
        // trimmed.
        assertEquals(8, c.scale);
        assertEquals(2, c.chatter);
        assertEquals(Config.Corner.TOP_LEFT, c.corner);
        assertEquals(0, c.soundVolume);
        assertFalse(c.showBubbles);
        assertEquals(List.of("hat:party", "effect:snow"), List.copyOf(c.unlocked));
        assertEquals(edited, TestHost.read(config.resolve("friendlycompanion.properties")), "not rewritten");
        assertEquals("de", core.speech().language());

        TestHost.join("World");
        TestHost.ticks(4);
        var hud = TestHost.hud();
        // scale 8 at the top-left margin: the custom square spans 6 + 8 * (8..23)
        assertEquals(0xFF2040C0, hud.pixel(6 + 8 * 12, 6 + 8 * 20));

        TestHost.MC.getLanguageManager().setSelected("it_it");
        TestHost.ticks(100);
        assertEquals("it", core.speech().language());
        assertTrue(core.speech().text("ui.set.done", "Done").equals("Fatto"));
    }
}
