/*
 * Adapts the render Canvas to one frame's GUI graphics: size queries, fills and text drawing pass
 * straight through to the wrapped graphics object, while text measurement and line height come
 * from the client font.
 */
package me.talnomex.friendlycompanion.client;

import me.talnomex.friendlycompanion.render.Canvas;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * {@link Canvas} over the game's GUI graphics: GUI-scaled size, plain
 * fills and text in the game's font.
 */
final class McCanvas implements Canvas {

    private final GuiGraphicsExtractor graphics;
    /**
     * Read from the client singleton when the canvas is built, so a canvas keeps the font that was
     * current at that moment.
     */
    private final Font font = Minecraft.getInstance().font;

    McCanvas(GuiGraphicsExtractor graphics) {
        this.graphics = graphics;
    }

    @Override
    public int width() {
        return graphics.guiWidth();
    }

    @Override
    public int height() {
        return graphics.guiHeight();
    }

    @Override
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        graphics.fill(x1, y1, x2, y2, argb);
    }

    @Override
    public void text(String text, int x, int y, int argb, boolean shadow) {
        graphics.text(font, text, x, y, argb, shadow);
    }

    @Override
    public int textWidth(String text) {
        return font.width(text);
    }

    @Override
    public int lineHeight() {
        return font.lineHeight;
    }
}
