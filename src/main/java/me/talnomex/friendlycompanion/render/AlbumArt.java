/*
 * Supplies a pixel-art icon and an accent color for each album category, plus small drawing
 * helpers that build every shape from Canvas.fill rectangles and Canvas.text. The glyph arrays are
 * rows of strings where each 'X' is one lit cell, the same format PixelGlyphs.draw renders. The
 * helpers build on each other: box layers two rr calls, and dashedRect runs dashH and dashV along
 * four edges.
 */
package me.talnomex.friendlycompanion.render;

import me.talnomex.friendlycompanion.album.AlbumCategory;

/** Pixel icons and drawing helpers for the album art. */
final class AlbumArt {
    private AlbumArt() {}

    // ---- pixel-art glyphs, each "X" is one pixel --------------------------
    static final String[] CHECK = {".......", "......X", ".....XX", "X...XX.", "XX.XX..", ".XXX...", "..X...."};
    static final String[] STAR = {"...X...", "..XXX..", "XXXXXXX", ".XXXXX.", "..XXX..", ".XX.XX.", ".X...X."};
    static final String[] MOON = {"..XXX.", ".XX...", "XX....", "XX....", ".XX...", "..XXX."};
    static final String[] CLOCK = {".XXXXX.", "X..X..X", "X..X..X", "X..XX.X", "X.....X", "X.....X", ".XXXXX."};
    static final String[] ARROW_L = {"...X", "..XX", ".XXX", "XXXX", ".XXX", "..XX", "...X"};
    static final String[] ARROW_R = {"X...", "XX..", "XXX.", "XXXX", "XXX.", "XX..", "X..."};
    static final String[] CROSS = {"X...X", ".X.X.", "..X..", ".X.X.", "X...X"};
    static final String[] LEAF = {"....XXX", "..XXXXX", ".XXXXX.", ".XXXX..", "XXXX...", "X.X....", "X......"};
    static final String[] PAW = {"XX...XX", "XX...XX", ".......", "..XXX..", ".XXXXX.", ".XXXXX.", "..X.X.."};
    static final String[] CUBE = {"XXXXXXX", "X.....X", "X.XXX.X", "X.XXX.X", "X.XXX.X", "X.....X", "XXXXXXX"};
    static final String[] GEM = {".XXXXX.", "XXXXXXX", "XXXXXXX", ".XXXXX.", "..XXX..", "...X..."};
    static final String[] PORTAL = {".XXX.", "X...X", "X.X.X", "X.X.X", "X.X.X", "X...X", ".XXX."};
    static final String[] HAT = {"..X..", ".XXX.", ".XXX.", "XXXXX", "XXXXX"};
    static final String[] LOCK = {".XXX.", "X...X", "XXXXX", "XX.XX", "XXXXX", "XXXXX"};

    /**
     * BIOME, MOB, BLOCK and ITEM each get their own glyph, and every other category falls through
     * to PORTAL.
     */
    static String[] icon(AlbumCategory c) {
        switch (c) {
            case BIOME: return LEAF;
            case MOB: return PAW;
            case BLOCK: return CUBE;
            case ITEM: return GEM;
            default: return PORTAL;
        }
    }

    /**
     * Mirrors icon's mapping, and every returned color carries a full 0xFF alpha byte.
     */
    static int color(AlbumCategory c) {
        switch (c) {
            case BIOME: return 0xFF6BBF59;
            case MOB: return 0xFFE8706E;
            case BLOCK: return 0xFFE3A44B;
            case ITEM: return 0xFF9C7EE2;
            default: return 0xFF5AA9EA;
        }
    }

    // ---- drawing helpers --------------------------------------------------

    static int mix(int a, int b, float t) {
        // Interpolates each RGB channel linearly and discards both inputs' alpha, so the result is
        // always opaque; for example, red 0x00 toward 0xFF at t = 0.5 gives round(127.5) = 128.
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        int r = Math.round(ar + (br - ar) * t);
        int g = Math.round(ag + (bg - ag) * t);
        int bl = Math.round(ab + (bb - ab) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }

    /** Filled rectangle with stepped (clipped) corners at mini sizes. */
    static void rr(Canvas c, int x, int y, int w, int h, int color, int radius) {
        // A zero or negative size draws nothing, which also lets box skip the inner fill when w or
        // h is 2 or less.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Three overlapping fills, inset 2/1/0 pixels horizontally and 0/1/2 vertically, leave a
        // three-pixel staircase missing at each corner.
        if (radius >= 2 && w > 5 && h > 5) {
            c.fill(x + 2, y, x + w - 2, y + h, color);
            c.fill(x + 1, y + 1, x + w - 1, y + h - 1, color);
            c.fill(x, y + 2, x + w, y + h - 2, color);
        } else if (radius >= 1 && w > 2 && h > 2) {
            c.fill(x + 1, y, x + w - 1, y + h, color);
            c.fill(x, y + 1, x + w, y + h - 1, color);
        } else {
            c.fill(x, y, x + w, y + h, color);
        }
    }

    static void box(Canvas c, int x, int y, int w, int h, int fill, int outline, int radius) {
        // The outline shape is drawn full size first and then overdrawn by the fill, inset one
        // pixel with the radius lowered by one; for example, 10x8 at radius 2 gets an 8x6 fill at
        // radius 1, leaving a 1-px border.
        rr(c, x, y, w, h, outline, radius);
        rr(c, x + 1, y + 1, w - 2, h - 2, fill, Math.max(0, radius - 1));
    }

    static void dashH(Canvas c, int x, int y, int w, int on, int off, int color) {
        // Each period is on+off pixels long, and the dash end is clipped to w; for example, w=10,
        // on=3, off=2 draws pixels 0-2 and 5-7.
        for (int i = 0; i < w; i += on + off) {
            c.fill(x + i, y, x + Math.min(w, i + on), y + 1, color);
        }
    }

    static void dashV(Canvas c, int x, int y, int h, int on, int off, int color) {
        for (int i = 0; i < h; i += on + off) {
            c.fill(x, y + i, x + 1, y + Math.min(h, i + on), color);
        }
    }

    static void dashedRect(Canvas c, int x, int y, int w, int h, int on, int off, int color) {
        // The pattern restarts at each edge's origin, and the bottom and right edges sit on the
        // last row and column (y+h-1, x+w-1).
        dashH(c, x, y, w, on, off, color);
        dashH(c, x, y + h - 1, w, on, off, color);
        dashV(c, x, y, h, on, off, color);
        dashV(c, x + w - 1, y, h, on, off, color);
    }

    static void centered(Canvas c, String text, int cx, int y, int color, boolean shadow) {
        // Integer halving shifts odd widths left by half a pixel; for example, width 11 at cx 50
        // starts at x 45.
        c.text(text, cx - c.textWidth(text) / 2, y, color, shadow);
    }
}
