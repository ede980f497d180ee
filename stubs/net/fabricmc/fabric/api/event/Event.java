// Stand-in for Fabric API events (stubs/, not Fabric): listeners in order; the host fires them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** Host side: the registered listeners, to call in order. */
    public List<T> listeners() {
        return new ArrayList<>(listeners);
    }
}
