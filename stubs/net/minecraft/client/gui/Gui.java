// Stand-in for Minecraft (stubs/, not the game): the in-game HUD, drawn layer by layer.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;

public class Gui {
    /** Every HUD layer draws; layers that honour F1 check Options.hideGui themselves. */
    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        HudElementRegistry.renderAll(graphics, deltaTracker);
    }
}
