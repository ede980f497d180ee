// Stand-in for Minecraft (stubs/, not the game): GUI drawing, painted with alpha blending into an
// ARGB image that the host can save as PNG. The drawn texts are kept for checks.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final int pixelScale;
    private final BufferedImage image;
    private final Graphics2D g;
    /** Host side: every text drawn on this frame, in order. */
    public final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight, int pixelScale) {
        this.width = guiWidth;
        this.height = guiHeight;
        this.pixelScale = pixelScale;
        image = new BufferedImage(guiWidth * pixelScale, guiHeight * pixelScale, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.scale(pixelScale, pixelScale);
        g.setComposite(AlphaComposite.SrcOver);
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        texts.add(text);
        g.setFont(font.awt);
        if (shadow) {
            g.setColor(new Color((argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2), true));
            g.drawString(text, x + 1, y + 1 + font.ascent());
        }
        g.setColor(new Color(argb, true));
        g.drawString(text, x, y + font.ascent());
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        text(font, text.getString(), x, y, argb, shadow);
    }

    /** Host side: the ARGB colour at a GUI pixel. */
    public int pixel(int x, int y) {
        return image.getRGB(x * pixelScale, y * pixelScale);
    }

    /** Host side: the frame as a PNG file. */
    public void save(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
