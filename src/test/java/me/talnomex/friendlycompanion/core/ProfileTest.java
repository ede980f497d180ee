/*
 * Checks Profile's XP levels and its loadJson. addXp returns the new level only when the level
 * rises, and 0 otherwise.
 */
package me.talnomex.friendlycompanion.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Levels from XP, and tolerant loading. */
class ProfileTest {

    @Test
    void levelsFollowTheThresholds() {
        Profile p = new Profile();
        assertEquals(1, p.level());
        // 59 XP stays at level 1; one more point makes 60 and level 2.
        assertEquals(0, p.addXp(59));
        assertEquals(0, p.addXp(-100), "negative XP is ignored");
        assertEquals(2, p.addXp(1));
        Profile mid = new Profile();
        // 350 XP is level 3, halfway to level 4.
        mid.xp = 350;
        assertEquals(3, mid.level());
        assertEquals(0.5f, mid.levelProgress(), 1e-6);
        // 600 XP in total gives level 4; 1200 gives level 5, with progress reading 1.
        assertEquals(4, p.addXp(540), "several levels at once give the last");
        assertEquals(5, p.addXp(600));
        assertEquals(1f, p.levelProgress());
    }

    @Test
    void loadReadsNumbersAndZeroesTheRest() {
        Profile p = new Profile();
        // Longs and doubles are truncated to ints and a string reads as 0; a value that is not a
        // map leaves the profile unchanged.
        p.loadJson(Map.of("xp", 250L, "deaths", 2.9, "nights", "many"));
        assertEquals(250, p.xp);
        assertEquals(2, p.deaths);
        assertEquals(0, p.nights);
        p.loadJson("not a map");
        assertEquals(250, p.xp);
    }
}
