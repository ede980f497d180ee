// Stand-in for Minecraft (stubs/, not the game): the GUI font, a small system font with the
// game's 9-pixel line height.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public final int lineHeight = 9;

    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final FontMetrics metrics;

    public Font() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = g.getFontMetrics(awt);
        g.dispose();
    }

    public int width(String text) {
        return metrics.stringWidth(text);
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    int ascent() {
        return metrics.getAscent();
    }
}
