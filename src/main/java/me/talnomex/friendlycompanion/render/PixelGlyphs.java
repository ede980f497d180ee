/*
 * Defines small emote glyphs as rows of 'X' cells and draws any such glyph at an integer scale,
 * merging each row's consecutive 'X' cells into one Canvas.fill. width and height give a glyph's
 * pixel size from its first row's length and its row count.
 */
package me.talnomex.friendlycompanion.render;

/** Tiny fixed-size glyphs for floating emotes. */
public final class PixelGlyphs {
    private PixelGlyphs() {}

    public static final String[] HEART = {".XX.XX.", "XXXXXXX", "XXXXXXX", ".XXXXX.", "..XXX..", "...X..."};
    public static final String[] SPARKLE = {"..X..", ".XXX.", "XXXXX", ".XXX.", "..X.."};
    public static final String[] EXCLAIM = {"XX", "XX", "XX", "XX", "..", "XX"};
    public static final String[] QUESTION = {".XXX.", "XX.XX", "...XX", "..XX.", "..X..", ".....", "..X.."};
    public static final String[] Z = {"XXXXX", "...XX", "..XX.", ".XX..", "XXXXX"};

    public static int width(String[] glyph, int scale) {
        // Uses row 0 as the width of every row; for example, HEART at scale 2 is 14 pixels wide.
        return glyph[0].length() * scale;
    }

    public static int height(String[] glyph, int scale) {
        return glyph.length * scale;
    }

    /** Draws a glyph at top-left {@code (x,y)} scaled to {@code scale} px per cell. */
    public static void draw(Canvas c, String[] glyph, int x, int y, int scale, int argb) {
        for (int row = 0; row < glyph.length; row++) {
            String line = glyph[row];
            int col = 0;
            while (col < line.length()) {
                if (line.charAt(col) != 'X') {
                    col++;
                    continue;
                }
                // Any character other than 'X' is blank; for example, ".XX.XX." at scale 3 gives
                // two fills, x+3..x+9 and x+12..x+18.
                int start = col;
                while (col < line.length() && line.charAt(col) == 'X') {
                    col++;
                }
                c.fill(x + start * scale, y + row * scale, x + col * scale, y + (row + 1) * scale, argb);
            }
        }
    }
}
