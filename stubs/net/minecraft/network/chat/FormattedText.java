// Stand-in for Minecraft (stubs/, not the game): text that can be read as a plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
