// Stand-in for Minecraft (stubs/, not the game): an id within a registry.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier location) {
    public static <T> ResourceKey<T> create(String registry, String id) {
        return new ResourceKey<>(Identifier.parse(registry), Identifier.parse(id));
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
