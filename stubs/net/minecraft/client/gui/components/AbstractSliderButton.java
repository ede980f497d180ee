// Stand-in for Minecraft (stubs/, not the game): a 0..1 slider; a click sets the value from the
// x position.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    /**
     * Only a click moves the value in this stub; Minecraft's slider also follows mouse drags and
     * the arrow keys.
     */
    @Override
    public void onClick(double mx, double my) {
        double v = Math.max(0, Math.min(1, (mx - (x + 4)) / (width - 8)));
        if (v != value) {
            value = v;
            applyValue();
        }
        updateMessage();
    }

    @Override
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.fill(x, y, x + width, y + height, fade(0xFF000000));
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, fade(0xFF4A4A4A));
        int hx = x + (int) (value * (width - 8));
        g.fill(hx, y, hx + 8, y + height, fade(0xFFC6C6C6));
        g.fill(hx + 1, y + 1, hx + 7, y + height - 1, fade(0xFF9A9A9A));
        renderLabel(g);
    }
}
