// Stand-in for the Mod Menu API (stubs/, not Mod Menu): the entrypoint "modmenu" type.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
