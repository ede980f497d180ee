// Stand-in for Minecraft (stubs/, not the game): anything on a screen that takes input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** True when the click at GUI coordinates was taken. */
    default boolean mouseClicked(double x, double y) {
        return false;
    }
}
