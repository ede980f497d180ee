// Stand-in for Minecraft (stubs/, not the game): a rectangle on a screen with a label.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    public boolean visible = true;
    protected float alpha = 1f;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Scales the alpha of an ARGB colour by the widget's alpha. */
    protected int fade(int argb) {
        return Math.round((argb >>> 24) * alpha) << 24 | (argb & 0xFFFFFF);
    }

    /** Draws a button face with the centred label. */
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        boolean hover = isMouseOver(mouseX, mouseY);
        g.fill(x, y, x + width, y + height, fade(0xFF000000));
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, fade(hover ? 0xFF8C8CA8 : 0xFF6F6F6F));
        renderLabel(g);
    }

    /** The message, centred on the widget. */
    protected void renderLabel(GuiGraphicsExtractor g) {
        String text = message.getString();
        if (alpha > 0f && !text.isEmpty()) {
            Font font = Minecraft.getInstance().font;
            g.text(font, text, x + (width - font.width(text)) / 2, y + (height - 8) / 2, fade(0xFFFFFFFF), true);
        }
    }

    public boolean isMouseOver(double mx, double my) {
        return visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /**
     * Any click inside the widget counts in this stub, with no sound and no check of which mouse
     * button was used; Minecraft's widget also requires it to be active and the left button, and
     * plays the click sound.
     */
    @Override
    public boolean mouseClicked(double mx, double my) {
        if (!isMouseOver(mx, my)) {
            return false;
        }
        onClick(mx, my);
        return true;
    }

    public void onClick(double mx, double my) {
    }
}
