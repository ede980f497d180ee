package me.talnomex.friendlycompanion.render;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import me.talnomex.friendlycompanion.core.GameProbe;
import me.talnomex.friendlycompanion.core.Mood;
import me.talnomex.friendlycompanion.cosmetics.Cosmetics;

/**
 * The 32x32 companion sprite.
 *
 * <p>Decoded from a PNG sprite sheet laid out {@code 8} frames per row; each
 * of the 20 frames becomes a list of solid-color rectangles. Frame 1 is the
 * idle blink; frames 16–19 are the gear-progression overlays (ears, tail,
 * wings, halo), drawn only at the matching level.
 */
public final class SpriteSheet {
    public static final int FRAME_SIZE = 32;
    /**
     * 20 frames at 8 per row need 3 rows, so a full sheet is 256x96.
     */
    public static final int COLUMNS = 8;

    /**
     * Frame indexes into the sheet; 16 and above are the gear overlays.
     */
    public static final int BLINK = 1;
    public static final int EARS = 16;
    public static final int TAIL = 17;
    public static final int WINGS = 18;
    public static final int HALO = 19;

    private static final String RESOURCE = "/assets/friendlycompanion/sprites/companion.png";

    /** Per frame: draw rects {x, y, w, h, argb} flattened (5 ints each). */
    private final int[][] frames;
    /** Lazily built skin-tinted frame sets, per skin id. */
    private final Map<String, int[][]> skinned = new HashMap<>();

    private SpriteSheet(int[][] frames) {
        this.frames = frames;
    }

    /** Loads the sheet — custom override first, then the bundled PNG, else a built-in placeholder. */
    public static SpriteSheet load(Path overrideFile, GameProbe probe) {
        // Any failure reading the override falls through to the bundled image, and any failure
        // there falls through to the placeholder.
        BufferedImage img = null;
        try {
            if (overrideFile != null && Files.isRegularFile(overrideFile)) {
                try (InputStream in = Files.newInputStream(overrideFile)) {
                    img = ImageIO.read(in);
                }
                if (img != null) {
                    probe.log("Using custom companion sprite sheet: " + overrideFile);
                }
            }
        } catch (Throwable t) {
            probe.log("Could not read custom sprite sheet: " + t);
            img = null;
        }
        try {
            if (img == null) {
                // The stream is null when the resource is absent, and ImageIO.read returns null
                // for an unrecognised format; both lead to the placeholder.
                try (InputStream in = SpriteSheet.class.getResourceAsStream(RESOURCE)) {
                    if (in != null) {
                        img = ImageIO.read(in);
                    }
                }
            }
        } catch (Throwable t) {
            probe.log("Could not read built-in sprite sheet: " + t);
            img = null;
        }
        if (img == null) {
            return fallback();
        }
        return fromImage(img);
    }

    /** Decodes each 32x32 cell into rectangles; cells outside the image stay empty. */
    static SpriteSheet fromImage(BufferedImage img) {
        int[][] frames = new int[Mood.FRAME_COUNT][];
        for (int f = 0; f < Mood.FRAME_COUNT; f++) {
            int fx = (f % COLUMNS) * FRAME_SIZE;
            int fy = (f / COLUMNS) * FRAME_SIZE;
            // A sheet smaller than 256x96 loses only the frames past its edge.
            if (fx + FRAME_SIZE > img.getWidth() || fy + FRAME_SIZE > img.getHeight()) {
                frames[f] = new int[0];
                continue;
            }
            int[] px = new int[FRAME_SIZE * FRAME_SIZE];
            for (int y = 0; y < FRAME_SIZE; y++) {
                for (int x = 0; x < FRAME_SIZE; x++) {
                    px[y * FRAME_SIZE + x] = img.getRGB(fx + x, fy + y);
                }
            }
            frames[f] = toRects(px);
        }
        return new SpriteSheet(frames);
    }

    /** Greedy merge of same-colored pixels into rectangles (run right, then grow down). */
    static int[] toRects(int[] px) {
        boolean[] used = new boolean[px.length];
        List<int[]> rects = new ArrayList<>();
        for (int y = 0; y < FRAME_SIZE; y++) {
            for (int x = 0; x < FRAME_SIZE; x++) {
                int i = y * FRAME_SIZE + x;
                int color = px[i];
                // Pixels with alpha below 8 count as transparent.
                if (used[i] || (color >>> 24) < 8) {
                    continue;
                }
                int w = 1;
                // The run stops at pixels already claimed by an earlier rectangle, so rectangles
                // never overlap.
                while (x + w < FRAME_SIZE && !used[i + w] && px[i + w] == color) {
                    w++;
                }
                int h = 1;
                boolean grow = true;
                // The rectangle grows down only while the entire next row of width w matches.
                while (grow && y + h < FRAME_SIZE) {
                    for (int dx = 0; dx < w; dx++) {
                        int j = (y + h) * FRAME_SIZE + x + dx;
                        if (used[j] || px[j] != color) {
                            grow = false;
                            break;
                        }
                    }
                    if (grow) {
                        h++;
                    }
                }
                for (int dy = 0; dy < h; dy++) {
                    for (int dx = 0; dx < w; dx++) {
                        used[(y + dy) * FRAME_SIZE + x + dx] = true;
                    }
                }
                // Stored in frame-local logical pixels; draw() applies position and scale.
                rects.add(new int[]{x, y, w, h, color});
            }
        }
        int[] flat = new int[rects.size() * 5];
        for (int i = 0; i < rects.size(); i++) {
            System.arraycopy(rects.get(i), 0, flat, i * 5, 5);
        }
        return flat;
    }

    /** Built-in placeholder so the companion still renders if the asset is missing. */
    private static SpriteSheet fallback() {
        int[] body = {
                8, 10, 16, 16, 0xFF9BE3B4,
                6, 13, 20, 10, 0xFF9BE3B4,
                11, 15, 3, 4, 0xFF1F2A33,
                18, 15, 3, 4, 0xFF1F2A33,
                12, 21, 8, 1, 0xFF1F2A33,
                14, 4, 4, 6, 0xFF4FB06D
        };
        // Frames 0..15 share one body array, and the gear overlays are empty, so higher levels add
        // nothing.
        int[][] frames = new int[Mood.FRAME_COUNT][];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = i < 16 ? body : new int[0];
        }
        return new SpriteSheet(frames);
    }

    private int[][] framesFor(Cosmetics.Item skin) {
        // A plain skin uses the base frames. Every other skin id gets a tinted copy that is built
        // once and cached.
        if (skin == null || skin.isPlainSkin()) {
            return frames;
        }
        return skinned.computeIfAbsent(skin.id, k -> {
            int[][] out = new int[frames.length][];
            for (int f = 0; f < frames.length; f++) {
                int[] src = frames[f];
                // Overlay frames are shared with the base set, not copied.
                if (f >= 16) { // gear layers keep their own look
                    out[f] = src;
                    continue;
                }
                int[] dst = src.clone();
                // Starting at index 4 with step 5 visits only the color slot of each rect.
                for (int i = 4; i < dst.length; i += 5) {
                    dst[i] = Cosmetics.tint(dst[i], skin);
                }
                out[f] = dst;
            }
            return out;
        });
    }

    /** Draws one frame with its top-left at {@code (x, y)}, each logical px = {@code scale}. */
    public void draw(Canvas c, int frame, int x, int y, int scale) {
        draw(c, frame, x, y, scale, null);
    }

    /** Same as {@link #draw(Canvas,int,int,int,int)} but recolored by the equipped skin. */
    public void draw(Canvas c, int frame, int x, int y, int scale, Cosmetics.Item skin) {
        int[][] source = framesFor(skin);
        // An out-of-range frame index draws nothing.
        if (frame < 0 || frame >= source.length) {
            return;
        }
        int[] r = source[frame];
        for (int i = 0; i < r.length; i += 5) {
            // scale multiplies both offsets and sizes, so a frame covers FRAME_SIZE * scale
            // pixels.
            int rx = x + r[i] * scale;
            int ry = y + r[i + 1] * scale;
            c.fill(rx, ry, rx + r[i + 2] * scale, ry + r[i + 3] * scale, r[i + 4]);
        }
    }
}
