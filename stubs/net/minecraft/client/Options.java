// Stand-in for Minecraft (stubs/, not the game): the options the mod reads.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    /** F1: the HUD is hidden. */
    public boolean hideGui;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
}
