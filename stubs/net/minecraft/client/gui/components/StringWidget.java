// Stand-in for Minecraft (stubs/, not the game): a line of text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    private final Font font;

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
        this.font = font;
    }

    @Override
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // The whole message is drawn at x and y with no alignment or clipping to width, unlike the
        // game's widget, which shortens text that is too wide.
        g.text(font, getMessage(), x, y, fade(0xFFFFFFFF), true);
    }

    @Override
    public boolean mouseClicked(double mx, double my) {
        return false;
    }
}
