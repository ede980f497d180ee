/*
 * Records discoveries per category as id-to-Entry maps kept in discovery order, plus a dirty flag
 * telling callers whether anything changed since the last load, clear or save. discover adds
 * entries and raises the flag; toJson and loadJson convert to and from nested maps keyed by
 * category key. Every category has a map from construction on.
 */
package me.talnomex.friendlycompanion.album;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The journal itself: per category, a map from registry id to a discovery
 * {@link Entry}.
 */
public final class Album {

    /** When an entry was first discovered and how many times it was seen. */
    public static final class Entry {
        public final long firstSeenMillis;
        /**
         * Starts at 1 for a new discovery; loadJson raises any stored value below 1 to 1.
         */
        public int timesSeen;

        public Entry(long firstSeenMillis, int timesSeen) {
            this.firstSeenMillis = firstSeenMillis;
            this.timesSeen = timesSeen;
        }
    }

    /**
     * EnumMap iterates in enum declaration order, so toJson writes categories in that order; each
     * inner LinkedHashMap keeps ids in insertion order.
     */
    private final Map<AlbumCategory, Map<String, Entry>> data = new EnumMap<>(AlbumCategory.class);
    private boolean dirty;

    public Album() {
        // Filling every category here lets has, get, count and discover call data.get without a
        // null check.
        for (AlbumCategory c : AlbumCategory.values()) {
            data.put(c, new LinkedHashMap<>());
        }
    }

    /** @return true when this discovery was new (first time seen) */
    public boolean discover(AlbumCategory category, String id, long nowMillis) {
        // Null or empty ids are ignored and never mark the album dirty.
        if (id == null || id.isEmpty()) return false;
        Map<String, Entry> map = data.get(category);
        Entry e = map.get(id);
        if (e == null) {
            map.put(id, new Entry(nowMillis, 1));
            dirty = true;
            return true;
        }
        // A repeat sighting leaves the stored entry and the dirty flag as they were.
        return false;
    }

    public boolean has(AlbumCategory category, String id) {
        return data.get(category).containsKey(id);
    }

    public Entry get(AlbumCategory category, String id) {
        return data.get(category).get(id);
    }

    public int count(AlbumCategory category) {
        return data.get(category).size();
    }

    public int total() {
        int n = 0;
        for (Map<String, Entry> m : data.values()) n += m.size();
        return n;
    }

    /** Newest discoveries are appended last; iteration order is discovery order. */
    public Map<String, Entry> entries(AlbumCategory category) {
        // Read-only view over the live map, so later discoveries show through it.
        return Collections.unmodifiableMap(data.get(category));
    }

    /** Empty the journal in memory. The on-disk file is untouched until the next save. */
    public void clear() {
        for (Map<String, Entry> m : data.values()) m.clear();
        dirty = false;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void markClean() {
        dirty = false;
    }

    // --- serialization --------------------------------------------------------

    public Map<String, Object> toJson() {
        Map<String, Object> root = new LinkedHashMap<>();
        for (AlbumCategory c : AlbumCategory.values()) {
            Map<String, Object> cat = new LinkedHashMap<>();
            for (Map.Entry<String, Entry> e : data.get(c).entrySet()) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("first", e.getValue().firstSeenMillis);
                o.put("seen", e.getValue().timesSeen);
                cat.put(e.getKey(), o);
            }
            root.put(c.key(), cat);
        }
        return root;
    }

    @SuppressWarnings("unchecked")
    public void loadJson(Object json) {
        if (!(json instanceof Map)) return;
        Map<String, Object> root = (Map<String, Object>) json;
        for (AlbumCategory c : AlbumCategory.values()) {
            Object catObj = root.get(c.key());
            if (!(catObj instanceof Map)) continue;
            Map<String, Entry> map = data.get(c);
            for (Map.Entry<String, Object> e : ((Map<String, Object>) catObj).entrySet()) {
                // Defaults apply when an entry's value is not an object or lacks numeric fields.
                long first = 0;
                int seen = 1;
                if (e.getValue() instanceof Map) {
                    Map<String, Object> o = (Map<String, Object>) e.getValue();
                    if (o.get("first") instanceof Number) first = ((Number) o.get("first")).longValue();
                    // For example a stored seen of 0 or -3 becomes 1.
                    if (o.get("seen") instanceof Number) seen = Math.max(1, ((Number) o.get("seen")).intValue());
                }
                // Entries are added on top of what the maps already hold; an id already present is
                // replaced.
                map.put(e.getKey(), new Entry(first, seen));
            }
        }
        // Freshly loaded data matches the file, so nothing needs saving yet.
        dirty = false;
    }
}
