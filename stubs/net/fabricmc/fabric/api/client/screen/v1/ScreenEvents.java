// Stand-in for Fabric API (stubs/, not Fabric): screen init and per-screen remove events.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    private ScreenEvents() {
    }

    private static final Map<Screen, Event<Remove>> REMOVE = new WeakHashMap<>();

    /** Fired by Minecraft.setScreen after the new screen's init(). */
    public static final Event<AfterInit> AFTER_INIT = new Event<>();

    /** Fired by Minecraft.setScreen when this screen is replaced or closed. */
    public static Event<Remove> remove(Screen screen) {
        return REMOVE.computeIfAbsent(screen, s -> new Event<>());
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface Remove {
        void onRemove(Screen screen);
    }
}
