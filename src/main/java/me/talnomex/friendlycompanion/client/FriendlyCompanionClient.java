package me.talnomex.friendlycompanion.client;

import me.talnomex.friendlycompanion.FriendlyCompanion;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Client entrypoint: builds the core over the Minecraft probe, wires the
 * platform hooks, and lets the tick loop drive everything.
 */
public final class FriendlyCompanionClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        MinecraftProbe probe = new MinecraftProbe();
        FriendlyCompanion core = FriendlyCompanion.init(probe);
        Platform.init(core);
        SoundOption.register(core);

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            core.tick();
            Platform.pollKeys(core);
        });

        probe.log("FriendlyCompanion ready. Say hi to " + core.config().name + "!");
    }
}
