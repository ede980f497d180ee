// Stand-in for Fabric Loader (stubs/, not Fabric): the "client" entrypoint type.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
