// Stand-in for Minecraft (stubs/, not the game): the frame timing handed to HUD layers.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = runsNormally -> 0f;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
