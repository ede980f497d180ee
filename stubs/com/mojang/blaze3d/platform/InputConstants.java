// Stand-in for the game's input constants (stubs/, not Minecraft): only the key types.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
