// Stand-in for Fabric API (stubs/, not Fabric): HUD layers in draw order; the host draws them.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private HudElementRegistry() {
    }

    private record Layer(Identifier id, HudElement element) {
    }

    /** The game's own layers draw nothing here; they only anchor the order. */
    private static final List<Layer> LAYERS = new ArrayList<>(List.of(
            new Layer(VanillaHudElements.CHAT, (g, d) -> { })));

    public static void attachElementBefore(Identifier before, Identifier id, HudElement element) {
        int at = LAYERS.size();
        for (int i = 0; i < LAYERS.size(); i++) {
            if (LAYERS.get(i).id().equals(before)) {
                at = i;
                break;
            }
        }
        LAYERS.add(at, new Layer(id, element));
    }

    /** Host side: draws every layer, in order. */
    public static void renderAll(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (Layer layer : LAYERS) {
            layer.element().render(graphics, deltaTracker);
        }
    }
}
