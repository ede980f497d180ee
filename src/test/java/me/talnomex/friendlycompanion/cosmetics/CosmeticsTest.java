/*
 * Checks cosmetic goals against an Album, and the skin tint on single ARGB pixels. Goals read
 * album counts: 8 entries of any kind meet the party hat, items do not count toward ocean, and
 * ember is not met by the end alone but is once the nether is added. tint recolours only pixels of
 * the body hue, keeps alpha, and mint leaves the body colour as it is.
 */
package me.talnomex.friendlycompanion.cosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import me.talnomex.friendlycompanion.album.Album;
import me.talnomex.friendlycompanion.album.AlbumCategory;

/** Style goals and the skin tint. */
class CosmeticsTest {

    @Test
    void goalsCountTotalsCategoriesAndEntries() {
        Album a = new Album();
        Cosmetics.Item party = Cosmetics.find(Cosmetics.Kind.HAT, "party");
        Cosmetics.Item ocean = Cosmetics.find(Cosmetics.Kind.SKIN, "ocean");
        Cosmetics.Item ember = Cosmetics.find(Cosmetics.Kind.SKIN, "ember");
        // The default skin's goal is met on an empty album.
        assertTrue(Cosmetics.met(Cosmetics.defaultFor(Cosmetics.Kind.SKIN), a));
        for (int i = 0; i < 8; i++) {
            a.discover(AlbumCategory.ITEM, "minecraft:i" + i, 0);
        }
        assertTrue(Cosmetics.met(party, a));
        assertFalse(Cosmetics.met(ocean, a), "items don't count for a biome goal");
        assertEquals(0, Cosmetics.progress(ocean, a));
        a.discover(AlbumCategory.DIMENSION, "minecraft:the_end", 0);
        assertFalse(Cosmetics.met(ember, a));
        a.discover(AlbumCategory.DIMENSION, "minecraft:the_nether", 0);
        assertTrue(Cosmetics.met(ember, a));
        // The album now holds 10 entries, yet progress reports the goal's 8.
        assertEquals(8, Cosmetics.progress(party, a), "capped at the goal");
    }

    @Test
    void tintRecoloursOnlyTheBody() {
        Cosmetics.Item sakura = Cosmetics.find(Cosmetics.Kind.SKIN, "sakura");
        int body = 0xFF9BE3B4;
        int tinted = Cosmetics.tint(body, sakura);
        assertNotEquals(body, tinted);
        // Red is bits 16-23 and green bits 8-15.
        assertTrue(((tinted >> 16) & 0xFF) > ((tinted >> 8) & 0xFF), "pink: more red than green");
        assertEquals(0x80, Cosmetics.tint(0x809BE3B4, sakura) >>> 24, "alpha kept");
        // A near-black outline and a red hue are left alone, so only the body colour changes.
        assertEquals(0xFF1F2A33, Cosmetics.tint(0xFF1F2A33, sakura), "dark outline untouched");
        assertEquals(0xFFE8506E, Cosmetics.tint(0xFFE8506E, sakura), "other hues untouched");
        assertEquals(body, Cosmetics.tint(body, Cosmetics.find(Cosmetics.Kind.SKIN, "mint")));
        Cosmetics.Item gold = Cosmetics.find(Cosmetics.Kind.SKIN, "gold");
        // A full green channel under gold must stay below bit 24, leaving alpha at 0xFF.
        int g = Cosmetics.tint(0xFF00FF80, gold);
        assertEquals(0xFF, g >>> 24, "boosted channels never spill into alpha");
    }
}
