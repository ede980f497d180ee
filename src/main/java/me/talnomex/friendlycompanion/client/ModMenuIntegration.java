package me.talnomex.friendlycompanion.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.talnomex.friendlycompanion.FriendlyCompanion;

/** Mod Menu integration: opens the settings screen from the mod's config button. */
public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new SettingsScreen(parent, FriendlyCompanion.get());
    }
}
