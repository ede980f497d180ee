/*
 * Checks Album's bookkeeping. discover returns true only for a non-empty id not seen before, keeps
 * the first timestamp and marks the album dirty. loadJson accepts loosely typed maps, still makes
 * entries for odd values and leaves the album clean, and a toJson round trip keeps the total.
 */
package me.talnomex.friendlycompanion.album;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** First sightings only, dirty tracking, and tolerant loading. */
class AlbumTest {

    @Test
    void onlyFirstSightingsCountAndMarkDirty() {
        Album a = new Album();
        // An empty id is not a sighting.
        assertFalse(a.discover(AlbumCategory.MOB, "", 1));
        assertTrue(a.discover(AlbumCategory.MOB, "minecraft:cow", 5));
        assertFalse(a.discover(AlbumCategory.MOB, "minecraft:cow", 9));
        assertEquals(5, a.get(AlbumCategory.MOB, "minecraft:cow").firstSeenMillis);
        assertTrue(a.isDirty());
        a.markClean();
        assertFalse(a.isDirty());
        a.discover(AlbumCategory.BIOME, "minecraft:plains", 7);
        // Entries are keyed by id within each category; total counts across categories, so the cow
        // and the plains make 2.
        assertEquals(List.of("minecraft:plains"), List.copyOf(a.entries(AlbumCategory.BIOME).keySet()));
        assertEquals(2, a.total());
    }

    @Test
    void loadKeepsOddEntriesAndIsClean() {
        Album a = new Album();
        a.discover(AlbumCategory.ITEM, "minecraft:stick", 1);
        a.loadJson(Map.of("mob", Map.of("minecraft:cow", Map.of("first", 42L, "seen", 0L),
                "minecraft:pig", "odd"), "item", List.of()));
        assertEquals(42, a.get(AlbumCategory.MOB, "minecraft:cow").firstSeenMillis);
        // A stored count of 0 reads back as 1.
        assertEquals(1, a.get(AlbumCategory.MOB, "minecraft:cow").timesSeen);
        // A non-map value still produces an entry, with firstSeenMillis 0.
        assertEquals(0, a.get(AlbumCategory.MOB, "minecraft:pig").firstSeenMillis);
        assertFalse(a.isDirty());
        Album b = new Album();
        b.loadJson(a.toJson());
        assertEquals(a.total(), b.total());
    }
}
