package me.talnomex.friendlycompanion.album;

/**
 * The categories the companion keeps a journal over.
 */
public enum AlbumCategory {
    BIOME("biome"),
    MOB("mob"),
    BLOCK("block"),
    ITEM("item"),
    DIMENSION("dimension");

    private final String key;

    AlbumCategory(String key) {
        this.key = key;
    }

    /** Stable key used in the save file. */
    public String key() {
        return key;
    }

    public static AlbumCategory fromKey(String key) {
        for (AlbumCategory c : values()) {
            if (c.key.equals(key)) return c;
        }
        return null;
    }
}
