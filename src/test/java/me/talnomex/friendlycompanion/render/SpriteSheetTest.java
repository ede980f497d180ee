/*
 * Checks SpriteSheet decoding and drawing through a Canvas that only records fills. toRects turns
 * a 32x32 ARGB frame into flat groups of five ints (x, y, width, height, colour). It merges
 * same-coloured pixels into rectangles and drops pixels with alpha below 8. A 64x32 image holds
 * two 32x32 frames side by side, and draw scales each rectangle, offsets it by the given position
 * and can tint it with a skin.
 */
package me.talnomex.friendlycompanion.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import me.talnomex.friendlycompanion.cosmetics.Cosmetics;

/** Decoding a sheet into rectangles, and drawing them scaled and tinted. */
class SpriteSheetTest {

    /** Records fills as {x1, y1, x2, y2, argb}. */
    private static final class Fills implements Canvas {
        final List<int[]> fills = new ArrayList<>();

        public int width() { return 400; }

        public int height() { return 300; }

        public void fill(int x1, int y1, int x2, int y2, int argb) { fills.add(new int[]{x1, y1, x2, y2, argb}); }

        public void text(String text, int x, int y, int argb, boolean shadow) { }

        public int textWidth(String text) { return text.length() * 6; }
    }

    @Test
    void sameColouredPixelsMergeAndFaintOnesVanish() {
        int[] px = new int[32 * 32];
        for (int y = 2; y < 5; y++) {
            for (int x = 3; x < 7; x++) {
                px[y * 32 + x] = 0xFF112233;
            }
        }
        px[4 * 32 + 7] = 0xFF112233; // a tail on the last row only
        px[10 * 32 + 10] = 0x07FFFFFF; // alpha below 8
        // The 4x3 block becomes {3, 2, 4, 3}. The tail at (7, 4) spans only one row, so it stays a
        // separate 1x1 rectangle, and the faint pixel is dropped.
        assertArrayEquals(new int[]{3, 2, 4, 3, 0xFF112233, 7, 4, 1, 1, 0xFF112233}, SpriteSheet.toRects(px));
    }

    @Test
    void smallSheetsKeepTheirFramesAndDrawScaledAndTinted() {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(1, 1, 0xFF9BE3B4);
        img.setRGB(33, 0, 0xFF9BE3B4);
        SpriteSheet sheet = SpriteSheet.fromImage(img);
        Fills c = new Fills();
        sheet.draw(c, 0, 10, 20, 3);
        // Frame 0 at scale 3 and origin (10, 20): pixel (1, 1) fills from 10+1*3=13, 20+1*3=23 to
        // 16, 26.
        assertArrayEquals(new int[]{13, 23, 16, 26, 0xFF9BE3B4}, c.fills.get(0));
        sheet.draw(c, 2, 0, 0, 1); // past the sheet's edge: empty
        sheet.draw(c, 20, 0, 0, 1); // no such frame
        assertEquals(1, c.fills.size());
        // Pixel (33, 0) is frame 1's (1, 0); with the sakura skin its body colour is drawn tinted.
        sheet.draw(c, 1, 0, 0, 1, Cosmetics.find(Cosmetics.Kind.SKIN, "sakura"));
        assertEquals(2, c.fills.size());
        assertTrue(c.fills.get(1)[4] != 0xFF9BE3B4, "the skin tints the body");
    }
}
