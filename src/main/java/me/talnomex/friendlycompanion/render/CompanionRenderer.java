/*
 * Draws the companion and its speech bubble from CompanionBrain state. renderHud chooses a corner
 * from Config and positions the sprite; drawCompanion stacks mood motion, a ground shadow,
 * level-gated gear layers, the current look's skin, hat and effect, and emotes; drawBubble fades,
 * word-wraps and places the brain's current bubble beside the sprite. Every animation is computed
 * from the `now` millisecond timestamp, so the only state kept between calls is the look set by
 * setLook.
 */
package me.talnomex.friendlycompanion.render;

import java.util.ArrayList;
import java.util.List;

import me.talnomex.friendlycompanion.core.CompanionBrain;
import me.talnomex.friendlycompanion.core.Config;
import me.talnomex.friendlycompanion.core.Mood;
import me.talnomex.friendlycompanion.cosmetics.Cosmetics;

/**
 * Draws the companion (body frame + equipped cosmetics + gear extras +
 * floating emotes) and its chat bubble on any {@link Canvas}. All positions
 * and sizes are in *scaled* (effective pixel) coordinates: a frame occupies
 * {@code 32 * scale} pixels square.
 */
public final class CompanionRenderer {

    /**
     * Bubble colors are declared opaque, and drawBubble scales their alpha for fading.
     */
    private static final int BUBBLE_BORDER = 0xFF3B2A1E;
    private static final int BUBBLE_FILL = 0xFFFFF4D6;
    private static final int BUBBLE_TEXT = 0xFF3B2A1E;

    private final SpriteSheet sheet;
    /** Current look (skin/hat/effect); null = plain look. */
    private Config look;

    public CompanionRenderer(SpriteSheet sheet) {
        this.sheet = sheet;
    }

    /** Sets the look to render with. */
    public void setLook(Config config) {
        // The reference is held until the next call, and null means no skin tint, hat or effect is
        // drawn.
        this.look = config;
    }

    /** Renders companion + bubble anchored on a configured screen corner (HUD). */
    public void renderHud(Canvas c, CompanionBrain brain, Config cfg, long now) {
        int scale = cfg.scale;
        // For example, scale 2 gives a 64-pixel square sprite.
        int size = SpriteSheet.FRAME_SIZE * scale;
        // Only the two right corners anchor to the right edge and only the two bottom corners to
        // the bottom, so any other value anchors top-left.
        boolean right = cfg.corner == Config.Corner.TOP_RIGHT
                || cfg.corner == Config.Corner.BOTTOM_RIGHT;
        boolean bottom = cfg.corner == Config.Corner.BOTTOM_LEFT
                || cfg.corner == Config.Corner.BOTTOM_RIGHT;

        // For example, a canvas width of 480, marginX of 10 and size of 64 gives x = 406.
        int x = right ? c.width() - cfg.marginX - size : cfg.marginX;
        int y = bottom ? c.height() - cfg.marginY - size : cfg.marginY;

        drawCompanion(c, x, y, scale, brain, now, true);

        CompanionBrain.Bubble b = brain.bubble(now);
        // A bubble whose start time is still in the future is held back until that time arrives.
        if (cfg.showBubbles && b != null && now >= b.startMs) {
            drawBubble(c, b, x, y, size, right, now);
        }
    }

    /**
     * Draws the companion art + shadow + moods + floating emotes at
     * {@code (x,y)}.
     */
    public void drawCompanion(Canvas c, int x, int y, int scale, CompanionBrain brain, long now, boolean emotes) {
        Mood mood = brain.mood(now);
        int level = brain.level();

        // Mood hop (shake-offset x, hop-offset y).
        double t = now / 1000.0;
        // bob is subtracted from y, so it lifts the sprite; shake offsets it horizontally.
        int bob = 0;
        int shake = 0;
        switch (mood) {
            // EXCITED bounces at 3 Hz by up to 2 scale steps, and HAPPY/GREET at 1.5 Hz by up to
            // 1.
            case EXCITED: bob = (int) Math.round(Math.sin(t * Math.PI * 6) * 1.6) * scale; break;
            case HAPPY: case GREET: bob = (int) Math.round(Math.sin(t * Math.PI * 3) * 1.0) * scale; break;
            // These flip sign every 45 ms or 35 ms, so the sprite jitters left and right of its
            // rest position.
            case SCARED: shake = ((now / 45) & 1) == 0 ? 1 * Math.max(1, scale / 2) : -1 * Math.max(1, scale / 2); break;
            case HURT: shake = ((now / 35) & 1) == 0 ? 2 * scale : -2 * scale; break;
            // sin*0.5+0.5 lies between 0 and 1 and rounds to 0 or 1, so the sprite only ever rises
            // one scale step, never dips; the period is 2.5 s here and 1.25 s in the default case.
            case SLEEPING: case SLEEPY: bob = (int) Math.round(Math.sin(t * Math.PI * 0.8) * 0.5 + 0.5) * scale; break;
            case DEAD: bob = 0; break;
            default: bob = (int) Math.round(Math.sin(t * Math.PI * 1.6) * 0.5 + 0.5) * scale; break;
        }

        // Only sprite layers use dx/dy; the shadow and effect use the unmoved x/y, so they stay
        // put while the sprite hops.
        int dx = x + shake;
        int dy = y - bob;
        // The shadow spans columns 5 to 27 of the 32-px frame and is one scale step tall, starting
        // two steps above the bottom.
        int size = SpriteSheet.FRAME_SIZE * scale;

        // shadow (stays on the ground)
        c.fill(x + (size * 5) / SpriteSheet.FRAME_SIZE, y + size - scale * 2, x + (size * 27) / SpriteSheet.FRAME_SIZE, y + size - scale, 0x40000000);

        // body frame — blink overlay for idle
        int frame = mood.frame;
        // Blinks only while IDLE, during the first 140 ms of every 4.2 s cycle.
        if (mood == Mood.IDLE && (now % 4200) < 140) {
            frame = SpriteSheet.BLINK;
        }
        if (level >= 4) {
            // Wings are drawn before the body so the body covers them.
            sheet.draw(c, SpriteSheet.WINGS, dx, dy, scale); // behind the body
        }
        // Skin is looked up by id on every draw, and a null look yields null, which draws untinted
        // frames.
        Cosmetics.Item skin = look == null ? null : Cosmetics.find(Cosmetics.Kind.SKIN, look.skin);
        sheet.draw(c, frame, dx, dy, scale, skin);

        // equipped cosmetics (over the body)
        if (look != null && !look.hat.equals(Cosmetics.NONE)) {
            Cosmetics.drawHat(c, Cosmetics.find(Cosmetics.Kind.HAT, look.hat), dx, dy, scale);
        }

        // gear progression extras (ears / tail) — skipped when dead
        if (mood != Mood.DEAD) {
            // Ears need level 2 and the tail level 3, and DEAD hides both, but the wings and halo
            // still show.
            if (level >= 2) {
                sheet.draw(c, SpriteSheet.EARS, dx, dy, scale);
            }
            if (level >= 3) {
                sheet.draw(c, SpriteSheet.TAIL, dx, dy, scale);
            }
        }
        if (level >= 5) {
            // The halo drifts by half of sin*scale, with a period of about 1.67 s.
            int halo = (int) Math.round(Math.sin(t * Math.PI * 1.2) * scale);
            sheet.draw(c, SpriteSheet.HALO, dx, dy - halo / 2, scale);
        }

        // equipped world effect around the sprite
        if (look != null && !look.effect.equals(Cosmetics.NONE)) {
            // The effect area is 5/4 the sprite size, centered horizontally and raised size/8; for
            // example, scale 2 gives span 80 drawn at x-8, y-8.
            int span = size * 5 / 4;
            Cosmetics.drawEffect(c, look.effect, x - (span - size) / 2, y - size / 8, span, span, scale, now);
        }

        if (emotes) {
            drawEmotes(c, x, y, size, scale, mood, brain, now);
        }
    }

    private void drawEmotes(Canvas c, int x, int y, int size, int scale, Mood mood, CompanionBrain brain, long now) {
        // Emote glyphs use one scale step less than the sprite, at least 1, anchored at frame
        // column 22 and two scale rows down.
        int gs = Math.max(1, scale - 1);
        int ex = x + (size * 22) / SpriteSheet.FRAME_SIZE;
        int ey = y + scale * 2;
        switch (mood) {
            case SCARED:
                PixelGlyphs.draw(c, PixelGlyphs.EXCLAIM, ex, ey, gs, 0xFFFF5A4D);
                break;
            case SLEEPING:
            case SLEEPY:
                for (int i = 0; i < 3; i++) {
                    // Three Zs are offset 0.9 s apart within a 2.7 s cycle, and phase 0..1 drifts
                    // each 5 scale steps right and 14 up while fading.
                    double phase = ((now / 1000.0) + i * 0.9) % 2.7 / 2.7;
                    int zx = ex - (int) (size * 0.10) + (int) (phase * scale * 5);
                    int zy = ey + scale * 4 - (int) (phase * scale * 14);
                    // The first Z keeps the full glyph scale, and the later two are one step
                    // smaller, at least 1.
                    int zs = Math.max(1, gs - (i == 0 ? 0 : 1));
                    int alpha = (int) (255 * (1.0 - phase));
                    // Alpha is floored at 60 so a Z never vanishes; for example, phase 0.5 gives
                    // alpha 127.
                    PixelGlyphs.draw(c, PixelGlyphs.Z, zx, zy, zs, (Math.max(60, alpha) << 24) | 0x9AD2FF);
                }
                break;
            case CURIOUS:
                PixelGlyphs.draw(c, PixelGlyphs.QUESTION, ex, ey, gs, 0xFFFFD84D);
                break;
            default:
                break;
        }
        // Three hearts sit at quarter-width spacing, loop about every 0.77 s, rise 12 scale steps
        // with a sine sway, and fade as phase grows.
        if (brain.showingHearts(now)) {
            for (int i = 0; i < 3; i++) {
                double phase = ((now / 1000.0) * 1.3 + i * 0.33) % 1.0;
                int hx = x + (size / 4) + i * (size / 4) + (int) (Math.sin(phase * 6) * scale);
                int hy = y + scale * 3 - (int) (phase * scale * 12);
                PixelGlyphs.draw(c, PixelGlyphs.HEART, hx, hy, Math.max(1, gs), Colors.withAlpha(0xFFFF6B8B, 1f - (float) phase));
            }
        }
        // Four sparkles sit at 5%, 35%, 65% and 95% of the width, with heights chosen by (i*3)%4 =
        // 0, 3, 2, 1, and sin(phase*pi) fades each one in and then out.
        if (brain.showingSparkles(now)) {
            for (int i = 0; i < 4; i++) {
                double phase = ((now / 1000.0) * 1.7 + i * 0.25) % 1.0;
                int sx = x + (int) (size * (0.05 + 0.30 * i)) + (int) (Math.sin(i * 2.1 + now / 300.0) * scale * 2);
                int sy = y + (int) (size * (0.1 + 0.15 * ((i * 3) % 4))) - (int) (phase * scale * 4);
                PixelGlyphs.draw(c, PixelGlyphs.SPARKLE, sx, sy, Math.max(1, gs / 2 + 1), Colors.withAlpha(0xFFFFE27A, (float) Math.sin(phase * Math.PI)));
            }
        }
    }

    private void drawBubble(Canvas c, CompanionBrain.Bubble b, int sx, int sy, int size, boolean spriteOnRight, long now) {
        // The bubble fades in over the first 160 ms and out over the last 350 ms, and fade-in wins
        // when both apply; for example, age 80 gives alpha 0.5.
        float alpha = 1f;
        long age = now - b.startMs;
        long left = b.endMs - now;
        if (age < 160) {
            alpha = age / 160f;
        } else if (left < 350) {
            alpha = Math.max(0f, left / 350f);
        }
        if (alpha <= 0.02f) {
            return;
        }

        // The wrap width is a third of the canvas clamped to 60..150; for example, width 300 gives
        // 100 and width 480 gives 150.
        int maxText = Math.max(60, Math.min(150, c.width() / 3));
        List<String> lines = wrap(c, b.text, maxText);
        int textW = 0;
        for (String l : lines) {
            textW = Math.max(textW, c.textWidth(l));
        }
        int pad = 5;
        int w = textW + pad * 2;
        int lh = c.lineHeight();
        // For example, two lines at line height 9 give 2*9 + 10 - 1 = 27.
        int h = lines.size() * lh + pad * 2 - 1;

        // The bubble sits on the screen-center side of the sprite with a 6 px gap.
        int x = spriteOnRight ? sx - w - 6 : sx + size + 6;
        int y = sy + (size / 3) - h / 2;
        // Clamped to a 2 px margin, and if the bubble is wider than the canvas, the outer max puts
        // it at 2.
        x = Math.max(2, Math.min(c.width() - w - 2, x));
        y = Math.max(2, Math.min(c.height() - h - 2, y));

        int border = Colors.withAlpha(BUBBLE_BORDER, alpha);
        int fill = Colors.withAlpha(BUBBLE_FILL, alpha);
        roundedBox(c, x, y, w, h, border, fill);

        // pointer toward the sprite
        int ty = Math.max(y + 3, Math.min(y + h - 6, sy + size / 3));
        // ty is clamped inside the box; three border columns, 5, 3 and 1 pixels tall, form the
        // pointer, and the fill pixels over the border column open it into the bubble.
        if (spriteOnRight) {
            c.fill(x + w, ty, x + w + 1, ty + 5, border);
            c.fill(x + w + 1, ty + 1, x + w + 2, ty + 4, border);
            c.fill(x + w + 2, ty + 2, x + w + 3, ty + 3, border);
            c.fill(x + w - 1, ty + 1, x + w, ty + 4, fill);
        } else {
            c.fill(x - 1, ty, x, ty + 5, border);
            c.fill(x - 2, ty + 1, x - 1, ty + 4, border);
            c.fill(x - 3, ty + 2, x - 2, ty + 3, border);
            c.fill(x, ty + 1, x + 1, ty + 4, fill);
        }

        // Text appears only above 0.35 alpha, so it follows the box on fade-in and leaves before
        // it on fade-out.
        if (alpha > 0.35f) {
            int ta = Colors.withAlpha(BUBBLE_TEXT, alpha);
            for (int i = 0; i < lines.size(); i++) {
                c.text(lines.get(i), x + pad, y + pad + i * lh - 1, ta, false);
            }
        }
    }

    /** A rectangle with rounded (1px-clipped) corners. */
    static void roundedBox(Canvas c, int x, int y, int w, int h, int border, int fill) {
        // Two border fills leave one missing pixel at each corner, and the two fill rectangles are
        // inset one pixel to leave a 1-px border.
        c.fill(x + 1, y, x + w - 1, y + h, border);
        c.fill(x, y + 1, x + w, y + h - 1, border);
        c.fill(x + 2, y + 1, x + w - 2, y + h - 1, fill);
        c.fill(x + 1, y + 2, x + w - 1, y + h - 2, fill);
    }

    /** Greedy word-wrap to a pixel width. */
    static List<String> wrap(Canvas c, String text, int maxWidth) {
        // Splits on single spaces and skips the empty pieces left by repeated spaces, and a lone
        // word wider than maxWidth stays unbroken on its own line.
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String word : text.split(" ")) {
            if (word.isEmpty()) {
                continue;
            }
            String candidate = cur.length() == 0 ? word : cur + " " + word;
            // Breaks only when cur already holds words, so a line is never emitted empty.
            if (c.textWidth(candidate) > maxWidth && cur.length() != 0) {
                lines.add(cur.toString());
                cur.setLength(0);
                cur.append(word);
            } else {
                cur.setLength(0);
                cur.append(candidate);
            }
        }
        if (cur.length() > 0) {
            lines.add(cur.toString());
        }
        // An empty or all-space text still yields one empty line, so callers always get at least
        // one line to measure.
        if (lines.isEmpty()) {
            lines.add("");
        }
        return lines;
    }
}
