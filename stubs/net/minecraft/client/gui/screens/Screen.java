// Stand-in for Minecraft (stubs/, not the game): a screen with a title and widgets; drawn as
// background then visible widgets, a click goes to the visible widget under it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<GuiEventListener> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called by Minecraft.setScreen: sizes the screen and builds its widgets. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        children.clear();
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    /** The live list of the screen's widgets. */
    public List<GuiEventListener> children() {
        return children;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(0, 0, width, height, 0xA0101010);
    }

    /** Background, then every visible widget. */
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        extractBackground(g, mouseX, mouseY, delta);
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child instanceof AbstractWidget w && w.visible) {
                w.render(g, mouseX, mouseY);
            }
        }
    }

    public boolean mouseClicked(double x, double y) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.mouseClicked(x, y)) {
                return true;
            }
        }
        return false;
    }
}
