package me.talnomex.friendlycompanion.render;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.talnomex.friendlycompanion.FriendlyCompanion;
import me.talnomex.friendlycompanion.album.Album;
import me.talnomex.friendlycompanion.album.AlbumCategory;
import me.talnomex.friendlycompanion.core.Profile;
import me.talnomex.friendlycompanion.cosmetics.Cosmetics;

/**
 * The Album as a small open book drawn in code: a rounded cover, a keepsake
 * page on the left (wide screens only), colored category tabs across the
 * right page, a sprite-scene window with the companion standing in it,
 * cloud + twinkle animations and a cozy sparkle theme.
 *
 * Layout model ({@link Layout}) is computed once per frame and used for
 * BOTH drawing and hit-testing, so clicks always land exactly where the
 * pixels are.
 */
public final class AlbumView {
    /** Compact row: plaque + text on one line. */
    private static final int ROW_H = 12;
    /** Width of the keepsake plate on the wide-screen left page. */
    private static final int LEFT_W = 108;
    private static final int PAD = 7;

    // Palette.
    private static final int OUTLINE = 0xFF16241F;
    private static final int COVER = 0xFF3F8F7B;      // book cover
    private static final int COVER_HI = 0xFF63B7A0;
    private static final int COVER_LO = 0xFF2A5F52;
    private static final int GOLD = 0xFFEBBF4A;
    private static final int GOLD_LO = 0xFFB98B22;
    private static final int STITCH = 0xB0F3E6C4;
    private static final int PAPER = 0xFFFBF1D9;      // paper front face
    private static final int PAPER_SHADE = 0xFFF0E0B8;// page shade strip
    private static final int PAPER_EDGE = 0xFFD3BB86; // page outline
    private static final int INK = 0xFF4B3426;        // main text
    private static final int INK_SOFT = 0xFF8A735E;   // secondary text
    private static final int INK_FAINT = 0xFFBBA88C;  // hints / locked names
    private static final int RIBBON = 0xFFE8706E;     // keepsake plate fill
    private static final int RIBBON_LO = 0xFFB84F55;  // plate border
    private static final int WARDROBE = 0xFFB07CC6;   // style tab color

    /** Clickable rectangle in screen coordinates. */
    public static final class Rect {
        public final int x, y, w, h;

        public Rect(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; }

        public boolean contains(int mx, int my) {
            // Half-open bounds: the right and bottom edges belong to the next rectangle, so
            // adjacent tabs never both report a hit.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /** The structural description of one frame (drawing/hit-testing). */
    public static final class Layout {
        public Rect panel;       // outer cover
        public Rect[] tabs;      // colored shelf tabs, one per album tab + style
        public Rect prev;        // page arrows
        public Rect next;
        public Rect close;
        public Rect[] cells;     // style cells (wardrobe view)
        int[] sectionY;          // section header Y (wardrobe view)
        int hintY;               // wardrobe name/unlock hint line Y
        int listX;               // content area left (right page)
        int listY;               // content area top
        int listW;               // content area width
        int rows;                // rows per page
        int leftW;               // keepsake plate width (0 = small screen)
        int pagesX0, pagesY0, pagesX1, pagesY1;
        int spineX;              // gutter seam X
        int stripY;              // progress strip Y
    }

    /**
     * name starts null and is filled when the row is first drawn.
     */
    private static final class Row {
        final String id;
        final boolean found;
        final long first;
        String name;

        Row(String id, boolean found, long first) { this.id = id; this.found = found; this.first = first; }
    }

    private AlbumCategory category = AlbumCategory.BIOME;
    private boolean wardrobe;
    private int page;
    private Layout layout;
    /** Live cursor position for hover states (off-screen sentinel = none). */
    private int mouseX = -1000, mouseY = -1000;

    // Cache for the merged list — rebuilt when the tab, the album content or
    // the language changes (never per frame). The language key is what makes
    // a mid-session language change show up in the list immediately.
    private List<Row> cache;
    private AlbumCategory cacheCategory;
    private int cacheTotal = -1;
    private String cacheLanguage;

    private final FriendlyCompanion core;

    public AlbumView(FriendlyCompanion core) {
        this.core = core;
    }

    // ---- state + actions ----

    public AlbumCategory category() { return category; }

    /** Switches to an album category (also leaves the style shelf). */
    public void selectCategory(AlbumCategory c) {
        // Picking the current category from the style shelf still switches back. Re-picking the
        // active one makes no sound.
        if (wardrobe || c != category) {
            wardrobe = false;
            category = c;
            page = 0;
            core.sound("tab");
        }
    }

    public void selectWardrobe() {
        if (!wardrobe) {
            wardrobe = true;
            page = 0;
            core.sound("tab");
        }
    }

    public boolean isWardrobe() { return wardrobe; }

    /** Tries to put on the style cell with the given index (wardrobe view). */
    public void pick(int index) {
        List<Cosmetics.Item> items = Cosmetics.all();
        // Ignored outside the style shelf or for an index that matches no style.
        if (!wardrobe || index < 0 || index >= items.size()) return;
        // The sound reports whether equip() accepted the style.
        core.sound(core.equip(items.get(index)) ? "tab" : "close");
    }

    public void nextPage() {
        int pages = pageCount();
        if (page + 1 < pages) {
            page++;
            core.sound("page");
        }
    }

    public void prevPage() {
        if (page > 0) {
            page--;
            core.sound("page");
        }
    }

    /** Translation with an English fallback. */
    public String label(String key, String def) {
        return core.speech().text(key, def);
    }

    /** Translation with one variable substitution ({var} form, English default). */
    private String label(String key, String def, String var, String value) {
        Map<String, String> vars = new HashMap<>();
        vars.put(var, value);
        return core.speech().text(key, def, vars);
    }

    /** Translated tab name (Biomes/Mobs/Blocks/Items/Worlds). */
    public String tabLabel(AlbumCategory c) {
        return switch (c) {
            case BIOME -> label("ui.tab.biome", "Biomes");
            case MOB -> label("ui.tab.mob", "Mobs");
            case BLOCK -> label("ui.tab.block", "Blocks");
            case ITEM -> label("ui.tab.item", "Items");
            // Any category not listed above falls back to the Worlds label.
            default -> label("ui.tab.dimension", "Worlds");
        };
    }

    // ---- layout (shared by drawing and hit-testing) ----

    public Layout layout(int screenW, int screenH) {
        Layout l = new Layout();
        // The panel keeps at least a 4 px margin on each side and never grows past 384 x 236.
        int pw = Math.min(screenW - 8, 384);
        int ph = Math.min(screenH - 8, 236);
        int px = (screenW - pw) / 2;
        int py = (screenH - ph) / 2;
        l.panel = new Rect(px, py, pw, ph);

        int pagesX0 = px + PAD;
        int pagesY0 = py + PAD;
        int pagesX1 = px + pw - PAD;
        int pagesY1 = py + ph - PAD;
        l.pagesX0 = pagesX0;
        l.pagesY0 = pagesY0;
        l.pagesX1 = pagesX1;
        l.pagesY1 = pagesY1;

        // Below 300 px of panel width the keepsake page is dropped. Tabs, list and Close then use
        // the full page width.
        l.leftW = pw >= 300 ? LEFT_W : 0;
        l.spineX = pagesX0 + l.leftW;
        // Example on a 384-wide panel: spineX = px + 115, tabsX = px + 124 and tabsW = 245.
        int tabsX = l.spineX + (l.leftW > 0 ? 9 : 8);
        int tabsW = pagesX1 - 8 - tabsX;

        // Shelf tabs across the right page top.
        AlbumCategory[] cats = AlbumCategory.values();
        int tabY = pagesY0 + 6;
        int tabH = 24;
        int gap = 2;
        int tabCount = cats.length + 1;
        // Tabs split the right page evenly, with the remainder pixels left at the end. Example:
        // tabsW 245 with six tabs gives (245 - 10) / 6 = 39 px each.
        int tabW = (tabsW - gap * (tabCount - 1)) / tabCount;
        l.tabs = new Rect[tabCount];
        for (int i = 0; i < tabCount; i++) {
            l.tabs[i] = new Rect(tabsX + i * (tabW + gap), tabY, tabW, tabH);
        }
        l.stripY = tabY + tabH + 5;

        // Big style cells, grouped by sections, wrapped per line.
        int listX = tabsX;
        int listW = tabsW;
        int cgap = 3;
        int csize = ph >= 200 ? 22 : 18;
        // The trailing gap is added back because the last column has none. Example: listW 245,
        // csize 22, cgap 3 gives (245 + 3) / 25 = 9 columns.
        int cols = Math.max(1, (listW + cgap) / (csize + cgap));
        List<Cosmetics.Item> items = Cosmetics.all();
        l.cells = new Rect[items.size()];
        l.sectionY = new int[Cosmetics.Kind.values().length];
        int sy = l.stripY;
        int ci = 0;
        // Cells are numbered section by section in Kind order. pick() and drawWardrobe() index
        // them by position in Cosmetics.all(), so the two line up only when that list is already
        // grouped in Kind order.
        for (int k = 0; k < l.sectionY.length; k++) {
            l.sectionY[k] = sy;
            sy += 11;
            int col = 0;
            for (Cosmetics.Item item : items) {
                if (item.kind != Cosmetics.Kind.values()[k]) continue;
                l.cells[ci++] = new Rect(listX + col * (csize + cgap), sy, csize, csize);
                if (++col == cols) {
                    col = 0;
                    sy += csize + cgap;
                }
            }
            // A partly filled last line still takes up a full cell height before the next section
            // starts.
            if (col > 0) sy += csize + cgap;
            sy += 3; // small breathing room between sections
        }
        l.hintY = sy;
        l.listX = listX;
        l.listY = pagesY0 + 56;
        l.listW = listW;

        int footerY = pagesY1 - 22;
        // At least 3 rows are kept even when they overflow the footer. Example: at ph 236, listY
        // is py + 63 and footerY is py + 207, so (207 - 4 - 63) / 12 = 11 rows.
        l.rows = Math.max(3, (footerY - 4 - l.listY) / ROW_H);

        // Footer: [<][>] pager + Close bar.
        int arrowY = footerY;
        int aw = 24;
        int ah = 16;
        l.prev = new Rect(tabsX, arrowY, aw, ah);
        l.next = new Rect(tabsX + aw + 2, arrowY, aw, ah);
        // On wide screens Close sits under the keepsake page. Otherwise it is a 64 px button
        // right-aligned on the pager line.
        int closeW = l.leftW > 0 ? l.leftW - 16 : 64;
        int closeX = l.leftW > 0 ? pagesX0 + 8 : tabsX + tabsW - closeW;
        l.close = new Rect(closeX, arrowY, closeW, 16);

        // The frame's layout is kept so that pageCount() and the click handlers use the same
        // geometry that was drawn.
        layout = l;
        return layout;
    }

    // ---- data ----

    /** Built from the universe + the album; newest finds on top, missing entries after. */
    private List<Row> rows() {
        Album album = core.album();
        String lang = core.speech().language();
        // The list is rebuilt only when the tab changes, the album's total count changes or the
        // language changes. An album change that keeps total() the same reuses the old rows.
        if (cache == null || cacheCategory != category || cacheTotal != album.total()
                || !lang.equals(cacheLanguage)) {
            // The insertion-ordered set merges the known universe with everything recorded in the
            // album without duplicates. Album entries missing from the universe still get a row.
            Set<String> ids = new LinkedHashSet<>(core.universe(category));
            ids.addAll(album.entries(category).keySet());
            List<Row> found = new ArrayList<>();
            List<Row> missing = new ArrayList<>();
            for (String id : ids) {
                Album.Entry e = album.get(category, id);
                if (e != null) {
                    found.add(new Row(id, true, e.firstSeenMillis));
                } else {
                    missing.add(new Row(id, false, 0L));
                }
            }
            // Negating the timestamp sorts newest first. Ties fall back to id so the order stays
            // stable between rebuilds.
            found.sort(Comparator.comparingLong((Row r) -> -r.first)
                    .thenComparing(r -> r.id));
            missing.sort(Comparator.comparing(r -> r.id));
            found.addAll(missing);
            cache = found;
            cacheCategory = category;
            cacheTotal = album.total();
            cacheLanguage = lang;
        }
        return cache;
    }

    private int pageCount() {
        if (wardrobe) return 1;
        // Before the first layout() there is no geometry yet, so 10 rows per page is assumed. Once
        // drawn, paging uses the last frame's row count.
        int rowsPerPage = layout == null ? 10 : layout.rows;
        // Ceiling division. Example: 25 rows at 11 per page gives 3 pages. An empty list still has
        // one page.
        return Math.max(1, (rows().size() + rowsPerPage - 1) / rowsPerPage);
    }

    // ---- drawing ----

    /** Draws the open album (content based, stable coordinates). */
    public void draw(Canvas c, long now) {
        // The off-screen sentinel means no control shows a hover state.
        draw(c, now, -1000, -1000);
    }

    /** Draws the open album with live hover states for the mouse position. */
    public void draw(Canvas c, long now, int mx, int my) {
        mouseX = mx;
        mouseY = my;
        Layout l = layout(c.width(), c.height());
        // Clamp after layout() because the page count depends on the rows per page just computed.
        // A smaller window can leave fewer pages than before. pageCount() is never below 1, so
        // page never goes negative.
        page = Math.min(page, pageCount() - 1);

        drawCover(c, l);
        drawPages(c, l);
        if (l.leftW > 0) drawLeft(c, l, now);
        drawTabs(c, l);
        if (wardrobe) {
            drawWardrobe(c, l, now);
        } else {
            drawStrip(c, l, now);
            drawList(c, l, now);
        }
        drawFooter(c, l);
        drawCorners(c, l);
        drawSparkles(c, l, now);
    }

    private boolean hover(Rect r) {
        return r.contains(mouseX, mouseY);
    }

    // ---- cover + page ----

    /** Rounded cover with a soft shadow and a stitched inner line. */
    private void drawCover(Canvas c, Layout l) {
        Rect p = l.panel;
        // soft fake shadow under the album
        AlbumArt.rr(c, p.x + 2, p.y + 3, p.w, p.h, 0x40000000, 2);
        AlbumArt.rr(c, p.x, p.y, p.w, p.h, OUTLINE, 2);
        AlbumArt.rr(c, p.x + 1, p.y + 1, p.w - 2, p.h - 2, COVER, 2);
        // top/left highlight + bottom/right shade strips
        c.fill(p.x + 3, p.y + 1, p.x + p.w - 3, p.y + 2, COVER_HI);
        c.fill(p.x + 1, p.y + 3, p.x + 2, p.y + p.h - 3, COVER_HI);
        c.fill(p.x + 3, p.y + p.h - 2, p.x + p.w - 3, p.y + p.h - 1, COVER_LO);
        c.fill(p.x + p.w - 2, p.y + 3, p.x + p.w - 1, p.y + p.h - 3, COVER_LO);
        // inner stitched line
        int sx = p.x + 3, sy = p.y + 3, sw = p.w - 6, sh = p.h - 6;
        AlbumArt.dashedRect(c, sx, sy, sw, sh, 3, 2, STITCH);
    }

    private void drawPages(Canvas c, Layout l) {
        int x0 = l.pagesX0, y0 = l.pagesY0;
        int w = l.pagesX1 - x0, h = l.pagesY1 - y0;
        // paper face layers for a soft good-cozy drop look
        AlbumArt.rr(c, x0 - 1, y0 - 1, w + 2, h + 2, COVER_LO, 1);
        AlbumArt.rr(c, x0, y0, w, h, PAPER_EDGE, 1);
        AlbumArt.rr(c, x0, y0, w - 1, h - 1, PAPER_SHADE, 1);
        AlbumArt.rr(c, x0, y0, w - 2, h - 2, PAPER, 1);
        // tiny paper speckles
        for (int i = 0; i < 14; i++) {
            // Speckle positions are derived from the index rather than random, so they stay put
            // between frames. max(1, ...) avoids a modulo by zero on tiny pages.
            int gx = x0 + 5 + (i * 53) % Math.max(1, w - 10);
            int gy = y0 + 4 + (i * 37) % Math.max(1, h - 8);
            c.fill(gx, gy, gx + 1, gy + 1, 0x14B5A83F);
        }
        // gutter seam: a fold line with faded shade bands on both sides
        if (l.leftW > 0) {
            int sx = l.spineX;
            for (int i = 0; i < 6; i++) {
                int a = 22 - i * 3;
                if (a > 0) {
                    // The shade alpha (22, 19, ..., 7) goes into the top byte, fading outward from
                    // the fold on both sides.
                    c.fill(sx - 1 - i, y0 + 1, sx - i, y0 + h - 2, (a << 24) | 0x5a3e1b);
                    c.fill(sx + 1 + i, y0 + 1, sx + 2 + i, y0 + h - 2, (a << 24) | 0x5a3e1b);
                }
            }
            c.fill(sx, y0, sx + 1, y0 + h - 1, PAPER_EDGE);
            // tiny binding tabs down the spine
            for (int y = y0 + 12; y < y0 + h - 8; y += 22) {
                c.fill(sx - 1, y, sx + 2, y + 3, COVER_LO);
                c.fill(sx, y + 1, sx + 1, y + 2, COVER);
            }
        }
    }

    // ---- left keepsake page ----

    /** Keepsake banner, big framed portrait over a gradient scene window, title, hearts+xp, facts. */
    private void drawLeft(Canvas c, Layout l, long now) {
        Profile profile = core.profile();
        int lw = l.leftW;
        int x0 = l.pagesX0;
        int cx = x0 + lw / 2;
        int y = l.pagesY0 + 7;

        // Decorative ribbon banner with the companion's name.
        int rw = lw - 18;
        int rx = cx - rw / 2;
        // little fold tails under the banner ends
        c.fill(rx - 4, y + 3, rx + 3, y + 15, RIBBON_LO);
        c.fill(rx + rw - 3, y + 3, rx + rw + 4, y + 15, RIBBON_LO);
        c.fill(rx - 4, y + 11, rx - 1, y + 12, PAPER);
        c.fill(rx + rw + 1, y + 11, rx + rw + 4, y + 12, PAPER);
        AlbumArt.rr(c, rx, y, rw, 14, RIBBON, 1);
        c.fill(rx + 1, y + 1, rx + rw - 1, y + 2, 0x55FFFFFF);  // gloss
        c.fill(rx, y + 13, rx + rw, y + 14, RIBBON_LO);
        String name = trim(c, core.config().name, rw - 8);
        AlbumArt.centered(c, name, cx, y + 3, 0xFFFFFFFF, true);
        y += 21;

        // Framed portrait with a gradient scene.
        int pw = 80;
        int px = cx - pw / 2;
        int ph = 82;
        c.fill(px + 1, y + 2, px + pw + 2, y + ph + 3, 0x30000000); // drop shadow
        AlbumArt.box(c, px, y, pw, ph, 0xFFFFFDF5, PAPER_EDGE, 1);
        int ix = px + 4, iy = y + 4;
        int iw = pw - 8;
        int ih = 60;
        drawScene(c, ix, iy, iw, ih, now);
        int scale = 2;
        int size = SpriteSheet.FRAME_SIZE * scale;
        // A 32 px sprite at scale 2 is 64 px tall. With the 60 px scene, the +4 puts its top level
        // with the scene's top.
        core.renderer().drawCompanion(c, ix + (iw - size) / 2, iy + ih - size + 4,
                scale, core.brain(), now, true);
        // Title under the portrait.
        int level = profile.level();
        // An empty default means levels with no translated title show no title line.
        String title = label("ui.title." + level, "");
        AlbumArt.centered(c, trim(c, title, pw - 6), cx, y + ph - 13, INK, false);
        // Photo corner tapes on the frame.
        c.fill(px - 3, y - 2, px + 11, y + 3, 0xB0F2C94C);
        c.fill(px + pw - 11, y - 2, px + pw + 3, y + 3, 0xB08FD3E8);
        for (int i = 0; i < 4; i++) {
            c.fill(px - 3 + i * 4, y - 2, px - 2 + i * 4, y + 3, 0x30FFFFFF);
            c.fill(px + pw - 11 + i * 4, y - 2, px + pw - 10 + i * 4, y + 3, 0x30FFFFFF);
        }
        y += ph + 6;

        // Affection hearts (5, proper heart glyph).
        int hearts = 5;
        int heartW = PixelGlyphs.width(PixelGlyphs.HEART, 1);
        int totalW = hearts * heartW + (hearts - 1) * 2;
        int hx = cx - totalW / 2;
        float prog = profile.levelProgress();
        for (int i = 0; i < hearts; i++) {
            int col;
            // Hearts below the current level are full and the current one blends in by progress,
            // at least 35%. Hearts above are faded, and at level 5 or higher all five are full.
            if (i < level - 1) col = 0xFFE8506A;
            else if (i == level - 1) col = AlbumArt.mix(0xFFD9C7B0, 0xFFE8506A, Math.max(0.35f, prog));
            else col = 0xFFDCCBB0;
            PixelGlyphs.draw(c, PixelGlyphs.HEART, hx + i * (heartW + 2), y, 1, col);
        }
        y += 9;
        AlbumArt.centered(c, trim(c, label("ui.level", "Friendship Lv. {n}", "n", String.valueOf(level)),
                lw - 12), cx, y, INK, false);
        y += 11;

        // Friendship bar.
        int bw = lw - 28;
        int bx = cx - bw / 2;
        AlbumArt.box(c, bx, y, bw, 7, 0xFFEBDDBB, INK_FAINT, 1);
        int fillW = Math.round((bw - 2) * prog);
        if (fillW > 0) {
            AlbumArt.rr(c, bx + 1, y + 1, fillW, 5, 0xFF6BBF59, 1);
            c.fill(bx + 1, y + 1, bx + 1 + fillW, y + 2, 0x66FFFFFF);
        }
        y += 12;

        // Little stats diary, cut off before the bottom row (never overlapping
        // the Close bar); icon + text per line for extra cuteness.
        int sx = x0 + 12;
        // The stats stop 3 px above the Close bar. Lines that don't fit whole (9 px) are skipped
        // rather than clipped.
        int limit = l.close.y - 3;
        String[][] icons = {AlbumArt.STAR, PixelGlyphs.HEART, AlbumArt.MOON, AlbumArt.CLOCK};
        int[] cols = {0xFFE3A44B, 0xFFBBA88C, 0xFF5A6FB8, 0xFF58A58A};
        String[] texts = {
                label("ui.found", "Found: {n}", "n", String.valueOf(core.album().total())),
                label("ui.deaths", "Oofs: {n}", "n", String.valueOf(profile.deaths)),
                label("ui.nights", "Nights: {n}", "n", String.valueOf(profile.nights)),
                label("ui.played", "Together: {t}", "t", formatDuration(profile.playMillis)),
        };
        for (int i = 0; i < texts.length && y + 9 <= limit; i++, y += 10) {
            PixelGlyphs.draw(c, icons[i], sx, y + 1, 1, cols[i]);
            c.text(trim(c, texts[i], lw - 28), sx + 11, y, INK_SOFT, false);
        }
    }

    /** A little window scene: gradient sky, hills, ground, moving clouds, sun. */
    private void drawScene(Canvas c, int x, int y, int w, int h, long now) {
        // The horizon sits at 62% of the scene height, for example 37 px down in a 60 px window.
        int horizon = y + h * 62 / 100;
        // sky gradient (2 bands) + meadow
        c.fill(x, y, x + w, y + h / 2, 0xFFBFE6F7);
        c.fill(x, y + h / 2, x + w, horizon, 0xFFD6F0FA);
        c.fill(x, horizon, x + w, y + h, 0xFF9BD67A);
        // hills + ground
        c.fill(x, horizon, x + w, horizon + 2, 0xFF86C468);
        c.fill(x, y + h - 6, x + w, y + h, 0xFF86C468);
        // grass tufts
        for (int i = 0; i < 6; i++) {
            int gx = x + 6 + i * (w - 12) / 6;
            c.fill(gx, horizon + 5 + (i % 2) * 6, gx + 1, horizon + 8 + (i % 2) * 6, 0xFF74B655);
        }
        // drifting clouds
        for (int i = 0; i < 2; i++) {
            // The clouds loop every 9 s and 13 s, offset by 0.45 of a cycle. Each runs from 14 px
            // left of the window to 6 px past it, and cloud() clips it to the window.
            double t = (now / (9000.0 + i * 4000)) + i * 0.45;
            int cxp = x + (int) ((t % 1.0) * (w + 20)) - 14;
            int cyp = y + 6 + i * 11;
            cloud(c, cxp, cyp, x, x + w);
        }
        // sunny corner
        c.fill(x + w - 14, y + 4, x + w - 6, y + 12, 0xFFFFE08A);
        c.fill(x + w - 13, y + 3, x + w - 7, y + 13, 0xFFFFE08A);
        c.fill(x + w - 15, y + 5, x + w - 5, y + 11, 0xFFFFE08A);
        // inner frame lines
        c.fill(x, y, x + w, y + 1, 0x30000000);
        c.fill(x, y, x + 1, y + h, 0x18000000);
    }

    private void cloud(Canvas c, int cx, int cy, int minX, int maxX) {
        // three overlapping puffs, clipped to the scene
        int[][] parts = {{2, 2, 12, 4}, {0, 4, 16, 3}, {5, 0, 6, 3}};
        for (int[] p : parts) {
            int x1 = Math.max(minX, cx + p[0]);
            int x2 = Math.min(maxX, cx + p[0] + p[2]);
            if (x2 > x1) c.fill(x1, cy + p[1], x2, cy + p[1] + p[3], 0xE6FFFFFF);
        }
    }

    // ---- shelf tabs ----

    /** The colored category shelf tabs straddling the page top. */
    private void drawTabs(Canvas c, Layout l) {
        AlbumCategory[] cats = AlbumCategory.values();
        for (int i = 0; i < l.tabs.length; i++) {
            Rect r = l.tabs[i];
            boolean style = i == cats.length;
            // The extra last tab, at index cats.length, is the style shelf. Every other index maps
            // to an album category.
            boolean sel = style ? wardrobe : !wardrobe && cats[i] == category;
            boolean hov = hover(r);
            int base = style ? WARDROBE : AlbumArt.color(cats[i]);
            // Unselected tabs sit 2 px lower (1 px when hovered), while the selected tab uses the
            // full height.
            int top = sel ? r.y : r.y + (hov ? 1 : 2);
            int h = r.y + r.h - top;
            int fill = sel ? base : AlbumArt.mix(base, PAPER, hov ? 0.35f : 0.55f);
            int edge = AlbumArt.mix(base, INK, 0.45f);
            AlbumArt.rr(c, r.x, top, r.w, h, edge, 2);
            AlbumArt.rr(c, r.x + 1, top + 1, r.w - 2, h - 2, fill, 1);
            if (sel) {
                c.fill(r.x + 3, top + 1, r.x + r.w - 3, top + 2, 0x66FFFFFF);
            }
            int tc = sel ? 0xFFFFFFFF : INK;
            String[] icon = style ? AlbumArt.HAT : AlbumArt.icon(cats[i]);
            int iw = PixelGlyphs.width(icon, 1);
            int ix = r.x + (r.w - iw) / 2;
            PixelGlyphs.draw(c, icon, ix, top + 3, 1, sel ? 0xFFFFFFFF : AlbumArt.mix(base, INK, 0.35f));
            String text = trim(c, style ? label("ui.tab.wardrobe", "Styles") : tabLabel(cats[i]), r.w - 3);
            AlbumArt.centered(c, text, r.x + r.w / 2, top + 13, tc, sel);
            // The selected tab is extended 2 px down in its own color so it reads as joined to the
            // page.
            if (sel) c.fill(r.x, r.y + r.h, r.x + r.w, r.y + r.h + 2, base); // open tab edge
        }
    }

    // ---- style wardrobe ----

    /** Readable "how to unlock" text for a style cell, with live progress. */
    private String needText(Cosmetics.Item item) {
        Map<String, String> vars = new HashMap<>();
        switch (item.need) {
            case COUNT -> {
                vars.put("n", String.valueOf(item.amount));
                return core.speech().text("ui.cos.need." + item.category.key(),
                        "Discover {n}", vars)
                        + " (" + Cosmetics.progress(item, core.album()) + "/" + item.amount + ")";
            }
            case TOTAL -> {
                vars.put("n", String.valueOf(item.amount));
                return core.speech().text("ui.cos.need.total",
                        "Discover {n} things", vars)
                        + " (" + Cosmetics.progress(item, core.album()) + "/" + item.amount + ")";
            }
            case ENTRY -> {
                vars.put("a", core.displayName(item.category, item.target));
                return core.speech().text("ui.cos.need.entry", "Discover: {a}", vars);
            }
            default -> { return ""; }
        }
    }

    private void drawWardrobe(Canvas c, Layout l, long now) {
        List<Cosmetics.Item> items = Cosmetics.all();
        String[] sections = {
                label("ui.cos.skin", "Colors"),
                label("ui.cos.hat", "Hats"),
                label("ui.cos.effect", "Effects")
        };
        // Section headers with a rule.
        for (int k = 0; k < l.sectionY.length; k++) {
            // One header text exists per section here, so this loop expects at most three Kind
            // values.
            c.text(sections[k], l.listX, l.sectionY[k], INK_SOFT, false);
            int lx = l.listX + c.textWidth(sections[k]) + 5;
            c.fill(lx, l.sectionY[k] + 4, l.listX + l.listW, l.sectionY[k] + 5, PAPER_EDGE);
        }

        Cosmetics.Item hovered = null;
        int unlocked = 0;
        for (int i = 0; i < items.size(); i++) {
            Cosmetics.Item item = items.get(i);
            Rect r = l.cells[i];
            boolean open = core.isUnlocked(item);
            boolean equipped = open && core.isEquipped(item);
            boolean hov = hover(r);
            if (open) unlocked++;
            if (hov) hovered = item;

            // cell frame: plum rim, paper fill; gold rim when equipped
            if (equipped) AlbumArt.rr(c, r.x - 1, r.y - 1, r.w + 2, r.h + 2, GOLD, 2);
            int edge = equipped ? GOLD_LO : AlbumArt.mix(WARDROBE, INK, 0.45f);
            int fill = !open ? PAPER_SHADE
                    : AlbumArt.mix(WARDROBE, PAPER, hov ? 0.5f : 0.78f);
            AlbumArt.rr(c, r.x, r.y, r.w, r.h, edge, 2);
            AlbumArt.rr(c, r.x + 1, r.y + 1, r.w - 2, r.h - 2, fill, 1);

            drawCellIcon(c, item, r, now);

            if (!open) {
                c.fill(r.x + 1, r.y + 1, r.x + r.w - 1, r.y + r.h - 1, 0x99F0E0B8);
                PixelGlyphs.draw(c, AlbumArt.LOCK, r.x + (r.w - 5) / 2,
                        r.y + (r.h - 6) / 2, 1, INK_SOFT);
            }
        }

        // Hint line (hovered name + how to unlock / live unlock count).
        String text;
        if (hovered != null) {
            text = core.cosmeticName(hovered);
            // The unlock requirement is appended only while the hovered style is still locked.
            if (!core.isUnlocked(hovered)) text += ": " + needText(hovered);
        } else {
            Map<String, String> vars = new HashMap<>();
            vars.put("a", String.valueOf(unlocked));
            vars.put("b", String.valueOf(items.size()));
            text = core.speech().text("ui.cos.count", "{a} of {b} unlocked", vars);
        }
        c.text(trim(c, text, l.listW), l.listX, l.hintY, INK, false);
    }

    /** Draws a style cell's icon: skin swatch, hat art, or live effect preview. */
    private void drawCellIcon(Canvas c, Cosmetics.Item item, Rect r, long now) {
        int cx = r.x + r.w / 2;
        int cy = r.y + r.h / 2;
        if (item.isNone()) {
            PixelGlyphs.draw(c, AlbumArt.CROSS, cx - 2, cy - 2, 1, INK_FAINT);
            return;
        }
        switch (item.kind) {
            case SKIN -> {
                int col = Cosmetics.swatch(item);
                AlbumArt.rr(c, cx - 6, cy - 6, 12, 12, AlbumArt.mix(col, INK, 0.55f), 3);
                AlbumArt.rr(c, cx - 5, cy - 5, 10, 10, col, 2);
                c.fill(cx - 3, cy - 4, cx, cy - 3, 0x66FFFFFF);
            }
            case HAT -> Cosmetics.drawArt(c, item, cx - 6, cy - item.artRows() / 2, 1);
            // Every kind other than skin and hat is drawn as a live effect preview filling the
            // cell.
            default -> Cosmetics.drawEffect(c, item.id, r.x + 1, r.y + 1, r.w - 2, r.h - 2, 1, now);
        }
    }

    // ---- progress strip ----

    /** Stat line with percentage and an animated progress bar. */
    private void drawStrip(Canvas c, Layout l, long now) {
        List<Row> all = rows();
        int found = core.album().count(category);
        // Using at least 1 avoids a division by zero on an empty tab. frac is also capped at 100%.
        int total = Math.max(all.size(), 1);
        float frac = Math.min(1f, found / (float) total);
        int pct = Math.round(frac * 100);
        int x = l.listX, y = l.stripY, w = l.listW;
        int col = AlbumArt.color(category);

        // stat line
        Map<String, String> vars = new HashMap<>();
        vars.put("a", String.valueOf(found));
        vars.put("b", String.valueOf(all.size()));
        String t = core.speech().text("ui.discovered", "{a} of {b} discovered", vars);
        String pc = pct + "%";
        c.text(trim(c, t, w - c.textWidth(pc) - 8), x, y, INK, false);
        c.text(pc, x + w - c.textWidth(pc), y, AlbumArt.mix(col, INK, 0.35f), false);
        int by = y + 11;
        AlbumArt.box(c, x, by, w, 7, 0xFFEBDDBB, INK_FAINT, 1);
        int fw = Math.round((w - 2) * frac);
        if (fw > 0) {
            AlbumArt.rr(c, x + 1, by + 1, fw, 5, col, 1);
            c.fill(x + 1, by + 1, x + 1 + fw, by + 2, 0x66FFFFFF);
            // traveling shine
            int sh = (int) ((now / 40) % (fw + 24)) - 12;
            int s1 = Math.max(0, sh), s2 = Math.min(fw, sh + 6);
            if (s2 > s1) c.fill(x + 1 + s1, by + 1, x + 1 + s2, by + 6, 0x40FFFFFF);
        }
        // tiny gold star when complete
        if (found >= all.size() && !all.isEmpty()) {
            PixelGlyphs.draw(c, AlbumArt.STAR, x + w - 9, by - 1, 1, GOLD);
        }
    }

    // ---- list ----

    private void drawList(Canvas c, Layout l, long now) {
        List<Row> all = rows();
        int rowsPerPage = l.rows;
        int start = page * rowsPerPage;
        int end = Math.min(all.size(), start + rowsPerPage);
        // The date column appears only on lists wider than 170 px, and 58 px of name width is
        // reserved for it.
        boolean showDate = l.listW > 170;
        int col = AlbumArt.color(category);
        long wall = System.currentTimeMillis();
        String newLabel = label("ui.new", "NEW");
        for (int i = start; i < end; i++) {
            Row r = all.get(i);
            int y = l.listY + (i - start) * ROW_H;
            int x = l.listX, w = l.listW;
            // The row's last pixel line is the 1 px gap between rows (rows are drawn ROW_H - 1
            // tall), so it does not count as hover.
            boolean hov = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + ROW_H - 1;
            // Names are resolved lazily, only for rows that are actually drawn, and kept on the
            // cached Row. A language change rebuilds the cache, so stale names are dropped with
            // it.
            if (r.name == null) r.name = core.displayName(category, r.id);
            if (r.found) {
                int bg = AlbumArt.mix(col, PAPER, hov ? 0.7f : 0.82f);
                AlbumArt.rr(c, x, y, w, ROW_H - 1, bg, 1);
                c.fill(x, y + 1, x + 3, y + ROW_H - 2, col);
                // little check plaque
                PixelGlyphs.draw(c, AlbumArt.CHECK, x + 6, y + 2, 1,
                        AlbumArt.mix(col, INK, 0.45f));
                int nameW = w - 20 - (showDate ? 58 : 0);
                String nm = trim(c, r.name, nameW);
                c.text(nm, x + 17, y + 1, INK, false);
                // A find counts as fresh for 20 minutes (1,200,000 ms). Missing rows carry first =
                // 0 and never qualify.
                boolean fresh = r.first > 0 && wall - r.first < 20 * 60000;
                int endX = x + 17 + c.textWidth(nm) + 4;
                // The NEW badge is drawn only when it fits after the name. It is never squeezed
                // over the row edge.
                if (fresh && endX + c.textWidth(newLabel) + 6 < x + w) {
                    int bw = c.textWidth(newLabel) + 5;
                    AlbumArt.rr(c, endX, y + 1, bw, 9, GOLD, 1);
                    c.text(newLabel, endX + 3, y + 1, INK, false);
                }
                if (showDate && r.first > 0) {
                    // Dates use the system time zone, so the same find can show a different day on
                    // another machine.
                    String d = Instant.ofEpochMilli(r.first)
                            .atZone(ZoneId.systemDefault()).toLocalDate().toString();
                    c.text(d, x + w - c.textWidth(d) - 4, y + 1, INK_SOFT, false);
                }
            } else {
                if (hov) AlbumArt.rr(c, x, y, w, ROW_H - 1, 0x18B5A83F, 1);
                AlbumArt.dashH(c, x + 1, y + ROW_H - 2, w - 2, 2, 2, INK_FAINT);
                PixelGlyphs.draw(c, AlbumArt.LOCK, x + 7, y + 2, 1, INK_FAINT);
                c.text(trim(c, r.name, w - 24), x + 17, y + 1, INK_FAINT, false);
            }
        }
        if (all.isEmpty()) {
            c.text(label("ui.empty", "Nothing here yet..."), l.listX + 4, l.listY + 2, INK_FAINT, false);
        }
    }

    // ---- footer ----

    /** Pager arrows, page dots, the world chip and the decorated Close button. */
    private void drawFooter(Canvas c, Layout l) {
        int pages = pageCount();
        // arrows
        drawArrow(c, l.prev, AlbumArt.ARROW_L, page > 0);
        drawArrow(c, l.next, AlbumArt.ARROW_R, page + 1 < pages);
        // page readout + dots
        String info = (page + 1) + " / " + pages;
        int ix = l.next.x + l.next.w + 8;
        c.text(info, ix, l.prev.y + 4, INK_SOFT, false);
        int dotsEnd = ix + c.textWidth(info) + 8;
        // Dots appear only for 2 to 12 pages, and they stop before running past the list's right
        // edge.
        if (pages > 1 && pages <= 12) {
            int dx = dotsEnd;
            for (int i = 0; i < pages && dx + 5 < l.listX + l.listW; i++) {
                boolean cur = i == page;
                c.fill(dx, l.prev.y + 6, dx + (cur ? 5 : 3), l.prev.y + 9,
                        cur ? AlbumArt.color(category) : INK_FAINT);
                dx += cur ? 8 : 6;
            }
            dotsEnd = dx;
        }
        // world label chip (with a portal glyph), right-aligned after the dots
        String world = core.worldLabel();
        int right = l.listX + l.listW;
        // 18 px are reserved for the portal glyph drawn 9 px left of the label, plus spacing.
        int avail = right - dotsEnd - 18;
        if (!world.isEmpty() && avail > 24) {
            String w = trim(c, world, avail);
            int wx = right - c.textWidth(w);
            c.text(w, wx, l.prev.y + 4, INK_FAINT, false);
            PixelGlyphs.draw(c, AlbumArt.PORTAL, wx - 9, l.prev.y + 4, 1, INK_FAINT);
        }
        // decorated Close button
        Rect r = l.close;
        boolean hov = hover(r);
        int fill = hov ? 0xFFF08380 : RIBBON;
        AlbumArt.rr(c, r.x, r.y, r.w, r.h, RIBBON_LO, 2);
        AlbumArt.rr(c, r.x + 1, r.y + 1, r.w - 2, r.h - 3, fill, 1);
        c.fill(r.x + 2, r.y + 1, r.x + r.w - 2, r.y + 2, 0x55FFFFFF);
        String text = trim(c, label("ui.close", "Close"), r.w - 22);
        int tw = c.textWidth(text);
        int total = 9 + tw;
        // The cross glyph plus its gap takes 9 px, and the glyph and text are centered together as
        // one block.
        int sx = r.x + (r.w - total) / 2;
        PixelGlyphs.draw(c, AlbumArt.CROSS, sx, r.y + 5, 1, 0xFFFFFFFF);
        c.text(text, sx + 9, r.y + 4, 0xFFFFFFFF, true);
    }

    /** A page-turn nub (chunky arrow button). */
    private void drawArrow(Canvas c, Rect r, String[] glyph, boolean enabled) {
        boolean hov = enabled && hover(r);
        int col = AlbumArt.color(category);
        int fill = !enabled ? PAPER_SHADE
                : hov ? AlbumArt.mix(col, PAPER, 0.45f) : AlbumArt.mix(col, PAPER, 0.7f);
        int edge = enabled ? AlbumArt.mix(col, INK, 0.45f) : PAPER_EDGE;
        AlbumArt.rr(c, r.x, r.y, r.w, r.h, edge, 2);
        AlbumArt.rr(c, r.x + 1, r.y + 1, r.w - 2, r.h - 3, fill, 1);
        int gw = PixelGlyphs.width(glyph, 1);
        PixelGlyphs.draw(c, glyph, r.x + (r.w - gw) / 2, r.y + 4, 1,
                enabled ? INK : INK_FAINT);
    }

    // ---- cozy extras ----

    /** Tiny gold studs in the panel corners. */
    private void drawCorners(Canvas c, Layout l) {
        Rect p = l.panel;
        int[][] pos = {
                {p.x + 1, p.y + 1}, {p.x + p.w - 8, p.y + 1},
                {p.x + 1, p.y + p.h - 8}, {p.x + p.w - 8, p.y + p.h - 8}
        };
        for (int[] q : pos) {
            AlbumArt.rr(c, q[0], q[1], 7, 7, GOLD_LO, 1);
            AlbumArt.rr(c, q[0] + 1, q[1] + 1, 5, 5, GOLD, 1);
            c.fill(q[0] + 2, q[1] + 2, q[0] + 4, q[1] + 3, 0xAAFFFFFF);
        }
    }

    /** A few floating twinkles over the pages. */
    private void drawSparkles(Canvas c, Layout l, long now) {
        int[][] spots = {
                {l.pagesX0 + 8, l.pagesY0 + 36},
                {l.pagesX0 + l.leftW - 14, l.pagesY0 + 48},
                {l.pagesX1 - 12, l.pagesY0 + 3},
                {l.pagesX0 + 10, l.pagesY1 - 32}
        };
        for (int i = 0; i < spots.length; i++) {
            // the first two spots sit on the left page, which small screens don't have
            if (i < 2 && l.leftW == 0) continue;
            // Each twinkle is visible only while its sine phase is above 0.2, giving alpha from 90
            // to 210. The 1.7 offsets keep them out of step.
            double ph = Math.sin(now / 420.0 + i * 1.7);
            if (ph <= 0.2) continue;
            // min(255) keeps the alpha inside the top byte of the ARGB color.
            int a = (int) (60 + 150 * ph);
            PixelGlyphs.draw(c, PixelGlyphs.SPARKLE, spots[i][0], spots[i][1], 1,
                    (Math.min(255, a) << 24) | 0xF2C94C);
        }
    }

    // ---- util ----

    /** Truncates a text to a pixel width with a "..." suffix (safety net for long names). */
    private static String trim(Canvas c, String s, int maxW) {
        if (maxW <= 0) return "";
        if (c.textWidth(s) <= maxW) return s;
        String t = s;
        while (t.length() > 1 && c.textWidth(t + "...") > maxW) t = t.substring(0, t.length() - 1);
        return t + "...";
    }

    /** Playtime as "2h 14m" / "14m". */
    static String formatDuration(long ms) {
        // Seconds are dropped. Example: 8,040,000 ms is 134 minutes, shown as "2h 14m". Under a
        // minute shows "0m".
        long minutes = ms / 60000;
        long h = minutes / 60;
        long m = minutes % 60;
        return h > 0 ? h + "h " + m + "m" : m + "m";
    }
}
