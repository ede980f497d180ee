package me.talnomex.friendlycompanion.cosmetics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.talnomex.friendlycompanion.album.Album;
import me.talnomex.friendlycompanion.album.AlbumCategory;
import me.talnomex.friendlycompanion.render.Canvas;
import me.talnomex.friendlycompanion.render.Colors;
import me.talnomex.friendlycompanion.render.PixelGlyphs;

/**
 * The customization catalogue: body skins (a colour recipe over the slime),
 * hats (pixel art drawn in palette slots) and ambient effects.
 *
 * <p>All three gate behind album progress — a total entry count, a
 * category's count, or one specific entry. Skins re-texture the companion
 * at render time via {@link #tint}; hats are drawn directly on its head.</p>
 */
public final class Cosmetics {

    /** What kind of thing something is. */
    public enum Kind { SKIN, HAT, EFFECT }

    /** What it takes to unlock. */
    public enum Need { FREE, TOTAL, COUNT, ENTRY }

    /** The "no hat"/"no effect" entry every wardrobe leads with. */
    public static final String NONE = "none";

    /** Hat art rows are authored this many pixels wide. */
    public static final int HAT_COLUMNS = 13;
    /** The art's bottom edge sits this many pixel rows below the drawing origin's y. */
    public static final int HAT_BASE_Y = 12;
    /** The art's left edge sits this many pixel columns right of the drawing origin's x. */
    public static final int HAT_ORIGIN_X = 10;

    private static final int OUTLINE = 0xFF2B3A4A;
    /** The base body colour — skin recipes shift it; the wardrobe paints its swatches with it. */
    private static final int BASE_BODY = 0xFF86DEA8;

    /**
     * List order is display order. of() keeps it, so each hat and effect wardrobe starts with its
     * none entry.
     */
    private static final List<Item> ALL;

    static {
        List<Item> a = new ArrayList<>();
        // Skins (hue shift, saturation, value) applied to the body colour.
        a.add(skin("mint",     Need.FREE,     null,                    null,                   0, 0f, 1.00f, 1.0f));
        a.add(skin("sakura",   Need.TOTAL,    null,                    null,                  15, 195f, 0.80f, 1.06f));
        a.add(skin("ocean",    Need.COUNT,    AlbumCategory.BIOME,     null,                   8, 65f, 1.05f, 1.0f));
        a.add(skin("lavender", Need.COUNT,    AlbumCategory.MOB,       null,                  10, 130f, 0.85f, 1.02f));
        a.add(skin("ember",    Need.ENTRY,    AlbumCategory.DIMENSION, "minecraft:the_nether",  0, -122f, 1.15f, 1.0f));
        a.add(skin("midnight", Need.ENTRY,    AlbumCategory.DIMENSION, "minecraft:the_end",     0, 110f, 0.90f, 0.55f));
        a.add(skin("gold",     Need.TOTAL,    null,                    null,                 120, -98f, 1.45f, 0.94f));
        // Hats.
        a.add(none(Kind.HAT));
        a.add(hat("explorer", Need.COUNT,  AlbumCategory.BIOME, null, 4,
                new String[]{"....ooooo....", "...oaaaaao...", "..oaaaaaaao..", "..obbbbbbbo..",
                        ".o" + "c".repeat(9) + "o.", ".ooooooooooo."},
                'a', 0xFFC9783B, 'b', 0xFF8A4B1F, 'c', 0xFFE0A15E));
        a.add(hat("party", Need.TOTAL, null, null, 8,
                new String[]{"......w......", ".....owo.....", ".....oao.....", "....oabao....",
                        "....oaaao....", "...obaaabo...", "..oaabaabao..", ".ooooooooooo."},
                'a', 0xFFFF7BAC, 'b', 0xFFFFD84D, 'w', 0xFFFFFFFF));
        a.add(hat("miner", Need.COUNT, AlbumCategory.BLOCK, null, 15,
                new String[]{".....ooo.....", "....owwwo....", "...oaaaaao...", "..oaaaaaaao..",
                        ".oaaaaaaaaao.", ".ooooooooooo."},
                'a', 0xFFF2B632, 'w', 0xFFFFF6C4));
        a.add(hat("witch", Need.ENTRY, AlbumCategory.MOB, "minecraft:witch", 0,
                new String[]{"......o......", ".....oao.....", "....oaaao....", "...oaaaaao...",
                        "...obbbbbo...", "..oaaaaaaao..", ".ooooooooooo."},
                'a', 0xFF6B3FA0, 'b', 0xFFF2B632));
        a.add(hat("bunny", Need.ENTRY, AlbumCategory.MOB, "minecraft:rabbit", 0,
                new String[]{"..ooo...ooo..", ".oaaao.oaaao.", ".oapao.oapao.", ".oapao.oapao.",
                        ".oaaao.oaaao.", "..ooo...ooo.."},
                'a', 0xFFF4F0F0, 'p', 0xFFFFA0B8));
        a.add(hat("flowers", Need.ENTRY, AlbumCategory.BIOME, "minecraft:flower_forest", 0,
                new String[]{"..y...p...r..", ".yyy.ppp.rrr.", "ggggggggggggg"},
                'y', 0xFFFFD84D, 'p', 0xFFFF8FB8, 'r', 0xFFFF6B6B, 'g', 0xFF4FB06D));
        a.add(hat("crown", Need.TOTAL, null, null, 80,
                new String[]{".o....o....o.", ".oa..oao..ao.", ".oaaoaaaoaao.", ".obaaaaaaabo.",
                        ".ooooooooooo."},
                'a', 0xFFF2C94C, 'b', 0xFFE8506E));
        a.add(hat("wizard", Need.COUNT, AlbumCategory.ITEM, null, 30,
                new String[]{"......o......", ".....oao.....", "....oayao....", "....oaaao....",
                        "...oaaayao...", "..oaaaaaaao..", ".ooooooooooo."},
                'a', 0xFF3F6FD8, 'y', 0xFFFFE27A));
        // Effects.
        a.add(none(Kind.EFFECT));
        a.add(effect("sparkles", Need.TOTAL,    null,                    null,                  20));
        a.add(effect("petals",   Need.COUNT,    AlbumCategory.BIOME,     null,                  10));
        a.add(effect("bubbles",  Need.COUNT,    AlbumCategory.ITEM,      null,                  12));
        a.add(effect("embers",   Need.ENTRY,    AlbumCategory.DIMENSION, "minecraft:the_nether", 0));
        a.add(effect("snow",     Need.ENTRY,    AlbumCategory.BIOME,     "minecraft:snowy_plains", 0));
        a.add(effect("notes",    Need.COUNT,    AlbumCategory.MOB,       null,                  20));
        ALL = Collections.unmodifiableList(a);
    }

    private Cosmetics() {}

    /**
     * One thing you can put on the companion.
     *
     * <p>Skins carry a hue/saturation/value recipe instead of a palette
     * swap (see {@link #tint}), and hats carry pixel art: rows of
     * char-per-pixel where each char resolves to a colour through the
     * hat's palette.</p>
     */
    public static final class Item {
        public final Kind kind;
        public final String id;
        public final Need need;
        public final AlbumCategory category; // for COUNT and ENTRY
        public final String target;          // ENTRY: the entry's id
        public final int amount;             // TOTAL/COUNT threshold

        // SKIN: recipe applied to body-colour pixels at render time
        final float hue, sat, val;
        // HAT: art rows + palette (char -> ARGB; '.' = clear)
        final String[] art;
        final int[] palette;

        Item(Kind kind, String id, Need need, AlbumCategory category, String target, int amount,
             float hue, float sat, float val, String[] art, int[] palette) {
            this.kind = kind; this.id = id; this.need = need; this.category = category;
            this.target = target; this.amount = amount;
            this.hue = hue; this.sat = sat; this.val = val;
            this.art = art; this.palette = palette;
        }

        /**
         * NONE occurs under both HAT and EFFECT. The kind prefix keeps the keys distinct, giving
         * "hat:none" and "effect:none".
         */
        public String key() { return kind.name().toLowerCase(Locale.ROOT) + ":" + id; }
        /** Language-file key for this item's display name. */
        public String nameKey() { return "cos." + kind.name().toLowerCase(Locale.ROOT) + "." + id; }
        public boolean isNone() { return id.equals(NONE); }
        /** True when a skin entry is the unshifted default — callers can skip the tint work. */
        public boolean isPlainSkin() { return kind == Kind.SKIN && hue == 0f && sat == 1f && val == 1f; }

        /** Rows in the art (0 for non-hats). */
        public int artRows() { return art == null ? 0 : art.length; }
        /** A copy of the art rows ('.' is clear); empty for non-hats. */
        public String[] artLines() { return art == null ? new String[0] : art.clone(); }
    }

    private static Item skin(String id, Need need, AlbumCategory cat, String target, int amount,
                             float hue, float sat, float val) {
        // Art and palette are null, so drawArt and drawHat return immediately for skins.
        return new Item(Kind.SKIN, id, need, cat, target, amount, hue, sat, val, null, null);
    }

    private static Item none(Kind kind) {
        return new Item(kind, NONE, Need.FREE, null, null, 0, 0f, 1f, 1f, null, null);
    }

    private static Item effect(String id, Need need, AlbumCategory cat, String target, int amount) {
        // The neutral recipe (0, 1, 1) means effects never pass the plain-skin check; only SKIN
        // counts as plain.
        return new Item(Kind.EFFECT, id, need, cat, target, amount, 0f, 1f, 1f, null, null);
    }

    /** Builds a hat's art + palette. {@code art} is rows of char-per-pixel
     *  ('.' = clear); the (char, colour) pairs after it are the per-char
     *  colours. Every hat uses 'o' for the shared outline colour, so it
     *  needs no pair of its own. */
    private static Item hat(String id, Need need, AlbumCategory cat, String target, int amount,
                            String[] art, Object... colors) {
        // Indexed directly by the art char, so only ASCII chars can carry a colour. A colour of
        // exactly 0 is indistinguishable from clear and is never drawn.
        int[] palette = new int[128]; // zero ARGB == fully transparent ('.')
        palette['o'] = OUTLINE;
        for (int i = 0; i < colors.length; i += 2) {
            // Each pair must be a Character followed by an Integer, and the char must be below
            // 128. Otherwise the cast or the index throws while the class is initialising. A later
            // pair for the same char, including 'o', overrides the earlier one.
            palette[(char) colors[i]] = (int) colors[i + 1];
        }
        return new Item(Kind.HAT, id, need, cat, target, amount, 0f, 1f, 1f, art, palette);
    }

    public static List<Item> all() { return ALL; }

    public static List<Item> of(Kind kind) {
        List<Item> out = new ArrayList<>();
        for (Item i : ALL) if (i.kind == kind) { out.add(i); }
        return out;
    }

    public static Item find(Kind kind, String id) {
        for (Item i : ALL) if (i.kind == kind && i.id.equals(id)) return i;
        return null;
    }

    /**
     * Relies on a skin with id "mint" and on none entries for the other kinds. find returns null
     * if either is removed.
     */
    public static Item defaultFor(Kind kind) { return find(kind, kind == Kind.SKIN ? "mint" : NONE); }

    /** Has the album completion earned it? */
    public static boolean met(Item item, Album album) {
        switch (item.need) {
            case TOTAL:  return album.total() >= item.amount;
            case COUNT:  return album.count(item.category) >= item.amount;
            // ENTRY ignores amount. It needs both the category and the target id to match.
            case ENTRY:  return album.has(item.category, item.target);
            case FREE:
            default:     return true;
        }
    }

    /** Capped progress numerator for "x/y" labels (TOTAL/COUNT only). */
    public static int progress(Item item, Album album) {
        switch (item.need) {
            // Capped so the numerator never exceeds the threshold: 150 entries against gold's 120
            // reads 120.
            case TOTAL:  return Math.min(item.amount, album.total());
            case COUNT:  return Math.min(item.amount, album.count(item.category));
            // ENTRY and FREE report 1 when met and 0 otherwise.
            default:     return met(item, album) ? 1 : 0;
        }
    }

    /**
     * Recolours an ARGB pixel by the body skin's hue/saturation/value
     * recipe. Only pixels that are part of the body colour get touched —
     * detected by hue sector (~70°-190°) plus enough saturation and
     * brightness. Alpha and every unmatched pixel pass through untouched.
     */
    public static int tint(int argb, Item skin) {
        // A null skin and the mint recipe (0, 1, 1) both return the pixel untouched, so no HSV
        // round-trip rounding is applied.
        if (skin == null || skin.isPlainSkin()) return argb;
        // The unsigned shift gives alpha as 0..255 even for opaque pixels. Shifting it back at the
        // end restores it exactly.
        int a = argb >>> 24;
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        float mx = Math.max(r, Math.max(g, b));
        float mn = Math.min(r, Math.min(g, b));
        float d = mx - mn;
        if (mx < 0.30f || d < 0.04f) return argb;       // too dark / desaturated: not the slime body
        float s0 = d / mx;
        if (s0 < 0.12f) return argb;                    // too neutral
        float hue;
        // (g - b) / d lies in -1..1, so % 6 leaves it unchanged. A negative result, for example
        // when blue exceeds green, is wrapped by the hue < 0 step below.
        if (mx == r) hue = 60f * (((g - b) / d) % 6f);
        else if (mx == g) hue = 60f * ((b - r) / d + 2f);
        else hue = 60f * ((r - g) / d + 4f);
        if (hue < 0) hue += 360f;
        // The 70°-190° window contains the base body's hue of about 143°. Outline, eyes and other
        // non-green pixels fall outside it and keep their colour.
        if (hue < 70f || hue > 190f) return argb;       // only the body colour family
        // Apply the recipe in HSV.
        hue = (hue + skin.hue) % 360f;
        if (hue < 0) hue += 360f;
        // Clamping s and v to 1 keeps every channel at 255 or below. Without it, a boosting recipe
        // such as gold (sat 1.45) could carry into the neighbouring byte when the channels are
        // packed.
        float s = Math.min(1f, s0 * skin.sat);
        float v = Math.min(1f, mx * skin.val);
        float c = v * s;
        float hp = hue / 60f;
        float x = c * (1f - Math.abs(hp % 2f - 1f));
        float ro, go, bo;
        if (hp < 1)      { ro = c; go = x; bo = 0; }
        else if (hp < 2) { ro = x; go = c; bo = 0; }
        else if (hp < 3) { ro = 0; go = c; bo = x; }
        else if (hp < 4) { ro = 0; go = x; bo = c; }
        else if (hp < 5) { ro = x; go = 0; bo = c; }
        else             { ro = c; go = 0; bo = x; }
        float m = v - c;
        int nr = Math.round((ro + m) * 255f);
        int ng = Math.round((go + m) * 255f);
        int nb = Math.round((bo + m) * 255f);
        return (a << 24) | (nr << 16) | (ng << 8) | nb;
    }

    /** A skin entry's wardrobe swatch colour (tint applied to the base body). */
    public static int swatch(Item skin) { return tint(BASE_BODY, skin); }

    /**
     * Draws a hat's art: every cell becomes one {@code scale}-sized square
     * of its palette colour, runs of identical cells coalesced into a single
     * fill. Cells whose char has no palette colour paint nothing.
     */
    public static void drawArt(Canvas c, Item hat, int left, int top, int scale) {
        if (hat == null || hat.art == null) return;
        for (int row = 0; row < hat.art.length; row++) {
            String line = hat.art[row];
            int col = 0;
            while (col < line.length()) {
                char ch = line.charAt(col);
                if (ch == '.') { col++; continue; }
                int start = col;
                while (col < line.length() && line.charAt(col) == ch) col++;
                // Chars of 128 and above have no palette slot and are treated as clear instead of
                // indexing past the array.
                int color = ch < 128 ? hat.palette[ch] : 0;
                // col has already moved past the run, so skipping the fill here cannot loop
                // forever.
                if (color == 0) continue;
                // The right edge uses col, one past the run's last cell, so a run of three cells
                // at scale 2 fills six pixels wide.
                c.fill(left + start * scale, top + row * scale,
                        left + col * scale, top + (row + 1) * scale, color);
            }
        }
    }

    /** Draws a hat's art on the companion's head: the art's bottom edge
     *  sits at {@link #HAT_BASE_Y} rows and its left edge at
     *  {@link #HAT_ORIGIN_X} columns, both in {@code scale}-sized pixels
     *  from (x, y). */
    public static void drawHat(Canvas c, Item hat, int x, int y, int scale) {
        if (hat == null || hat.art == null) return;
        // The top is shifted up by the art's height so the bottom edge stays fixed. The 8-row
        // party hat spans (HAT_BASE_Y - 8) = 4 to 12 scaled rows below y. The 3-row flowers hat
        // spans 9 to 12.
        drawArt(c, hat, x + HAT_ORIGIN_X * scale,
                y + (HAT_BASE_Y - hat.art.length) * scale, scale);
    }

    /**
     * Draws a gentle ambient effect within (x,y,w,h).
     * {@code px} is the art pixel size. Particles drift on an elapsed-time
     * clock and recycle inside the box; positions are a cheap deterministic
     * function of index + phase, so no per-frame state is kept.
     */
    public static void drawEffect(Canvas c, String id, int x, int y, int w, int h, int px, long now) {
        if (id == null || id.equals(NONE)) return;
        // now is taken as milliseconds; every phase below is in seconds.
        double t = now / 1000.0;
        switch (id) {
            case "sparkles": { // twinkling gold
                for (int i = 0; i < 5; i++) {
                    // Five sparkles spaced 72° apart orbit an ellipse of 0.48w by 0.42h. At 0.9
                    // rad/s one lap takes about 7 s.
                    double a = t * 0.9 + i * Math.PI * 2 / 5;
                    int sx = x + w / 2 + (int) (Math.cos(a) * w * 0.48) - px * 2;
                    int sy = y + h / 2 + (int) (Math.sin(a) * h * 0.42) - px * 2;
                    double twinkle = 0.5 + 0.5 * Math.sin(t * 3.2 + i * 1.3);
                    // Sparkles whose twinkle falls to 0.25 or below are skipped instead of drawn
                    // faintly.
                    if (twinkle > 0.25) PixelGlyphs.draw(c, PixelGlyphs.SPARKLE, sx, sy,
                            Math.max(1, px / 2), Colors.withAlpha(0xFFFFE27A, (float) twinkle));
                }
                break;
            }
            case "petals": { // pink petals drifting down
                for (int i = 0; i < 7; i++) {
                    // Offsets of 0.143, about 1/7, spread the seven petals evenly over one cycle.
                    // At 0.28 cycles per second each fall takes roughly 3.6 s.
                    double p = frac(t * 0.28 + i * 0.143);
                    int sx = x + (int) (w * (0.08 + 0.84 * frac(i * 0.37 + 0.11)))
                            + (int) (Math.sin(t * 1.5 + i * 2.0) * w * 0.06);
                    // Petals start a tenth of the box height above the top and travel 1.05
                    // heights.
                    int sy = y - h / 10 + (int) (p * h * 1.05);
                    // sin(p·π) is 0 at both ends of the cycle, so a particle is invisible when
                    // frac wraps it back to the start.
                    float a = (float) Math.sin(p * Math.PI);
                    c.fill(sx, sy, sx + px * 2, sy + px, Colors.withAlpha(0xFFFFA6C9, a));
                    c.fill(sx + px, sy + px, sx + px * 2, sy + px * 2, Colors.withAlpha(0xFFFF7FAE, a));
                }
                break;
            }
            case "bubbles": { // little blue circles rising
                for (int i = 0; i < 5; i++) {
                    double p = frac(t * 0.3 + i * 0.2);
                    int sx = x + (int) (w * (0.10 + 0.80 * frac(i * 0.41 + 0.2)))
                            + (int) (Math.sin(t * 2.0 + i) * px * 2);
                    int sy = y + h - (int) (p * h * 1.0);
                    float a = (float) Math.sin(p * Math.PI) * 0.9f;
                    // Even-indexed bubbles are 3 art pixels across and odd-indexed ones 2.
                    int s = px * (i % 2 == 0 ? 3 : 2);
                    int rim = Colors.withAlpha(0xFFBFE9FF, a);
                    // The four edge fills outline the bubble's square and leave its corners clear.
                    // The final fill adds a white highlight.
                    c.fill(sx + px, sy, sx + s - px, sy + px, rim);
                    c.fill(sx + px, sy + s - px, sx + s - px, sy + s, rim);
                    c.fill(sx, sy + px, sx + px, sy + s - px, rim);
                    c.fill(sx + s - px, sy + px, sx + s, sy + s - px, rim);
                    c.fill(sx + px, sy + px, sx + px * 2, sy + px * 2, Colors.withAlpha(0xFFFFFFFF, a));
                }
                break;
            }
            case "embers": { // orange embers rising + fading
                for (int i = 0; i < 8; i++) {
                    double p = frac(t * 0.42 + i * 0.125);
                    int sx = x + (int) (w * (0.12 + 0.76 * frac(i * 0.29 + 0.05)))
                            + (int) (Math.sin(t * 3.0 + i * 1.7) * px * 2);
                    int sy = y + h - (int) (p * h * 0.95);
                    float a = (float) (1.0 - p);
                    // Embers switch from the lighter to the deeper orange halfway up, while alpha
                    // falls linearly from 1 to 0.
                    int col = p < 0.5 ? 0xFFFFC65A : 0xFFFF7A3C;
                    c.fill(sx, sy, sx + px, sy + px, Colors.withAlpha(col, a));
                }
                break;
            }
            case "snow": { // white flakes drifting down
                for (int i = 0; i < 9; i++) {
                    double p = frac(t * 0.22 + i * 0.111);
                    int sx = x + (int) (w * (0.05 + 0.90 * frac(i * 0.43 + 0.17)))
                            + (int) (Math.sin(t * 1.2 + i * 1.9) * px * 2);
                    int sy = y - h / 10 + (int) (p * h * 1.1);
                    float a = (float) Math.sin(p * Math.PI);
                    int s = (i % 3 == 0) ? px * 2 : px;
                    c.fill(sx, sy, sx + s, sy + s, Colors.withAlpha(0xFFFFFFFF, a));
                }
                break;
            }
            case "notes": { // little music notes floating up
                int[] cols = {0xFFFF8FB8, 0xFF8FD3FF, 0xFFFFD84D};
                for (int i = 0; i < 3; i++) {
                    double p = frac(t * 0.35 + i * 0.33);
                    // The three notes use fixed lanes at 10%, 40% and 70% of the width, each with
                    // its own colour.
                    int sx = x + (int) (w * (0.10 + i * 0.30))
                            + (int) (Math.sin(t * 2.0 + i * 2.1) * px * 3);
                    int sy = y + h - (int) (p * h * 0.95);
                    float a = (float) Math.sin(p * Math.PI);
                    // The glyph scale is at least 1, so a px of 1 still draws.
                    PixelGlyphs.draw(c, NOTE, sx, sy, Math.max(1, px / 2), Colors.withAlpha(cols[i], a));
                }
                break;
            }
            default: break;
        }
    }

    /**
     * Always returns a value in [0, 1), including for negative input, since floor rounds toward
     * negative infinity.
     */
    private static double frac(double v) { return v - Math.floor(v); }

    private static final String[] NOTE = {
            "..XX.",
            "..X.X",
            "..X..",
            "..X..",
            "XXX..",
            "XXX..",
    };
}
