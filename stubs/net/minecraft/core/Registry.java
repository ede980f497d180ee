// Stand-in for Minecraft (stubs/, not the game): ids to game objects, in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Identifier defaultKey;

    public Registry(String defaultKey) {
        this.defaultKey = Identifier.parse(defaultKey);
    }

    /** The value's id; unregistered values read as the default id, as in the game. */
    public Identifier getKey(T value) {
        return byValue.getOrDefault(value, defaultKey);
    }

    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    /** Host side: registers {@code value} under {@code id} ("minecraft:" for a bare id). */
    public T register(String id, T value) {
        Identifier key = Identifier.parse(id);
        byId.put(key, value);
        byValue.put(value, key);
        return value;
    }
}
