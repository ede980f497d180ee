/*
 * Registers the album and pet key mappings under one key category and a HUD element drawn just
 * before chat, then turns queued key presses into core actions when the client tick calls
 * pollKeys. init must run first, since pollKeys reads the key fields it assigns. A shared static
 * flag switches the HUD element off for good after its first drawing error.
 */
package me.talnomex.friendlycompanion.client;

import com.mojang.blaze3d.platform.InputConstants;

import me.talnomex.friendlycompanion.FriendlyCompanion;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/**
 * HUD registration and keybinds through Fabric's APIs.
 */
final class Platform {

    private Platform() {
    }

    private static KeyMapping albumKey;
    private static KeyMapping petKey;

    /** KEYSYM on older mappings, KEYBOARD on newer ones. */
    private static InputConstants.Type keyType() {
        // Tries each enum constant name in order and returns the first one that exists.
        for (String name : new String[]{"KEYSYM", "KEYBOARD"}) {
            try {
                return InputConstants.Type.valueOf(name);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Reached only when neither name exists, which makes key registration in init fail.
        throw new IllegalStateException("No keyboard key type found");
    }

    static void init(FriendlyCompanion core) {
        KeyMapping.Category category = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath("friendlycompanion", "main"));
        // Default keys are J for the album and H for petting.
        albumKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.friendlycompanion.album", keyType(),
                GLFW.GLFW_KEY_J, category));
        petKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.friendlycompanion.pet", keyType(),
                GLFW.GLFW_KEY_H, category));

        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
                Identifier.fromNamespaceAndPath("friendlycompanion", "companion"),
                (graphics, deltaTracker) -> {
                    if (hudFailed) {
                        return;
                    }
                    try {
                        core.renderHud(new McCanvas(graphics));
                    } catch (Throwable t) {
                        // A drawing error must not recur every frame:
                        // cut the HUD, keep the mod.
                        hudFailed = true;
                        System.err.println("[FriendlyCompanion] HUD disabled after error: " + t);
                    }
                });
    }

    /** Keys only act in free play: never over a screen, never pre-world. */
    static void pollKeys(FriendlyCompanion core) {
        Minecraft mc = Minecraft.getInstance();
        boolean free = mc.player != null && Compat.currentScreen(mc) == null;
        // Clicks are drained even when not free, so presses made over a screen or before joining a
        // world do not fire later.
        while (albumKey.consumeClick()) {
            if (free) {
                core.albumOpened();
                // The core is notified before the album screen is built and opened.
                Compat.openScreen(mc, new AlbumScreen(core));
            }
        }
        while (petKey.consumeClick()) {
            if (free) {
                core.pet();
            }
        }
    }

    /**
     * Set once by the HUD callback and never reset in this class.
     */
    private static boolean hudFailed;
}
