// Stand-in for Fabric API (stubs/, not Fabric): a screen's live widget list.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public final class Screens {
    private Screens() {
    }

    /** Widgets added here are drawn and clicked like the screen's own. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<AbstractWidget> getWidgets(Screen screen) {
        return (List) screen.children();
    }
}
