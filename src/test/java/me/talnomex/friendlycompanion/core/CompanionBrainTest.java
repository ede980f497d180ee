/*
 * Runs CompanionBrain against a hand-filled Snapshot on a fake millisecond clock. Each step moves
 * now forward, calls update and reads the bubble, so the tests script time and world state
 * exactly. The brain shares its Album, Profile and Config with the test, which lets XP, deaths and
 * nights be asserted directly, and cues are collected in a list through setCueSink. Every speech
 * line echoes its own key, so a bubble names the rule that spoke, and the seeded Random keeps line
 * picks repeatable.
 */
package me.talnomex.friendlycompanion.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import me.talnomex.friendlycompanion.album.Album;
import me.talnomex.friendlycompanion.album.AlbumCategory;

/** The brain's rules: moods, bubble priorities, cooldowns, chatter levels, life, night, finds. */
class CompanionBrainTest {
    /** Every line reads as its own key, so a bubble tells which rule spoke. */
    private static final String LINES = String.join("\n", "greet.first = greet.first {player}",
            "greet.night = greet.night {player}", "rain.start = rain.start", "rain.stop = rain.stop",
            "thunder = thunder", "death = death", "respawn = respawn", "hurt.big = hurt.big",
            "night.falls = night.falls", "night.survived = night.survived", "discover.rare = discover.rare {name}",
            "discover.multi = discover.multi {n}", "album.milestone = album.milestone {n}",
            "levelup = levelup {n}", "cosmetic.new = cosmetic.new {a}", "mob.hostile = mob.hostile {name}",
            "mob.creeper_close = mob.creeper_close", "idle.sleepy = idle.sleepy", "idle.wake = idle.wake", "healed = healed");

    private final Album album = new Album();
    private final Profile profile = new Profile();
    private final Config config = new Config();
    private final Snapshot s = new Snapshot();
    private final List<String> cues = new ArrayList<>();
    private CompanionBrain brain;
    private long now = 1_000_000;

    @BeforeEach
    void setUp() {
        // A null primary text leaves only the echo lines. The last two lambdas answer with
        // Knowledge.path for an id and a constant 100.
        brain = new CompanionBrain(new Random(7), Speech.fromText(null, LINES), album, profile, config,
                (c, id) -> Knowledge.path(id), c -> 100);
        brain.setCueSink(cues::add);
        // A daytime overworld session in the plains for the player Alex; each test changes fields
        // from this base.
        s.inWorld = true;
        s.worldId = 1;
        s.playerName = "Alex";
        s.dimension = "minecraft:overworld";
        s.biome = "minecraft:plains";
        s.dayTime = 1000;
    }

    /** Moves the clock on, updates, and reads the bubble then (null for none). */
    private String step(long ms) {
        now += ms;
        brain.update(s, now);
        CompanionBrain.Bubble b = brain.bubble(now);
        return b == null ? null : b.text;
    }

    /** The base mood once every event mood has run out. */
    private Mood settled() {
        step(5000);
        step(5000);
        return brain.mood(now);
    }

    @Test
    void moodsFollowTheirPrecedence() {
        // The first update greets, with {player} filled from the snapshot.
        assertEquals("greet.first Alex", step(0));
        assertEquals(Mood.GREET, brain.mood(now));
        assertEquals(Mood.IDLE, settled());
        // Each added condition must win over the ones before it, giving the order IDLE, HUNGRY,
        // SWIMMING, WORRIED, SCARED, DEAD.
        s.food = 5;
        assertEquals(Mood.HUNGRY, settled());
        s.underwater = true;
        assertEquals(Mood.SWIMMING, settled());
        // Low health first shows HURT as an event mood; once that runs out, the base mood is
        // WORRIED.
        s.health = 5;
        step(0);
        assertEquals(Mood.HURT, brain.mood(now));
        assertEquals(Mood.WORRIED, settled());
        // The second Sighting value is 3 here, which is close enough to make the mood SCARED and
        // isThreatened true.
        s.mobs.add(new Snapshot.Sighting("minecraft:zombie", 3));
        assertEquals(Mood.SCARED, settled());
        assertTrue(brain.isThreatened());
        s.dead = true;
        step(0);
        assertEquals(Mood.DEAD, brain.mood(now));
    }

    @Test
    void higherPriorityWaitsOrReplacesAndLowOnesDrop() {
        step(0);
        // Once the greeting has run out, nothing is said.
        assertEquals(null, step(5000));
        s.raining = true;
        assertEquals("rain.start", step(100));
        s.thundering = true;
        // Thunder outranks rain, but the rain bubble is only 500 ms old, so thunder is held back
        // until the step 4000 ms after rain.
        assertEquals("rain.start", step(500), "too soon to replace: thunder waits");
        assertEquals("thunder", step(3500));
        s.raining = false;
        // rain.stop ranks below thunder, so it is dropped instead of queued.
        assertEquals("thunder", step(100), "rain.stop is too low to wait");
        now += 1500;
        // announce shows a line at once and displaces thunder. Thunder returns 4 s later, and
        // after a further 9 s no bubble is left.
        brain.announce("cosmetic.new", Map.of("a", "crown"), now);
        assertEquals("cosmetic.new crown", brain.bubble(now).text);
        assertEquals("thunder", step(4000), "the displaced line comes back");
        assertEquals(null, step(9000));
    }

    @Test
    void cooldownsAndChatterLevelsGateLines() {
        // Chatter 0 drops thunder, while 1 lets it through but drops rain small talk. Thunder's
        // cooldown also outlasts the roughly 9.1 s between its two onsets here.
        config.chatter = 0;
        step(0);
        step(5000);
        s.thundering = true;
        assertEquals(null, step(100), "chatter 0 keeps only urgent lines");
        s.thundering = false;
        step(100);
        config.chatter = 1;
        s.thundering = true;
        assertEquals("thunder", step(100));
        s.thundering = false;
        step(9000);
        s.thundering = true;
        assertEquals(null, step(100), "thunder is on cooldown");
        s.raining = true;
        assertEquals(null, step(100), "chatter 1 drops small talk");
    }

    @Test
    void deathAndRespawnAreSaidOnceEach() {
        step(0);
        step(5000);
        s.dead = true;
        s.health = 0;
        // death raises profile.deaths once; staying dead for 9 s neither repeats the line nor
        // counts a second death.
        assertEquals("death", step(100));
        assertEquals(1, profile.deaths);
        assertEquals(null, step(9000));
        assertEquals(1, profile.deaths);
        s.dead = false;
        s.health = 20;
        assertEquals("respawn", step(100));
        assertEquals(Mood.GREET, brain.mood(now));
        // Cues arrive in order: greeting, death and respawn are named hello, oof and hello.
        assertEquals(List.of("hello", "oof", "hello"), cues);
    }

    @Test
    void healedIsSaidAfterASlowRecoveryButNotOnRespawn() {
        step(0);
        step(5000);
        // An earlier drop to 5 health and a death and respawn come first. The 0-to-20 jump on
        // respawn must give respawn, not healed.
        s.health = 5;
        step(100);
        step(9000);
        s.dead = true;
        s.health = 0;
        step(100);
        step(9000);
        s.dead = false;
        s.health = 20;
        assertEquals("respawn", step(100));
        assertEquals(Mood.GREET, brain.mood(now), "a respawn is no healing");
        step(9000);
        s.health = 5;
        step(100);
        // Health climbs from 5 through 8, 12 and 16, one step every 9 s, and only this slow rise
        // ends in healed.
        for (float health = 8; health <= 16; health += 4) {
            step(9000);
            s.health = health;
        }
        assertEquals("healed", step(100));
    }

    @Test
    void joiningAtNightCountsTheMorningAsASurvivedNight() {
        // Day time 14000 counts as night. With profile.firstRunMillis set, the greeting is
        // greet.night instead of greet.first.
        s.dayTime = 14000;
        profile.firstRunMillis = 1;
        assertEquals("greet.night Alex", step(0));
        step(5000);
        // 100 counts as morning, which closes the night begun at the join.
        s.dayTime = 100;
        assertEquals("night.survived", step(100));
        assertEquals(1, profile.nights);
        // 18 XP: 5 each for the join's two finds, plus 8 for the night.
        assertEquals(10 + 8, profile.xp, "two finds on joining, eight for the night");
        step(9000);
        s.dayTime = 13500;
        assertEquals("night.falls", step(100));
    }

    @Test
    void findsWaitThenTheBestIsAnnouncedWithMilestones() {
        // Five preset album entries that the milestone count includes.
        for (int i = 0; i < 5; i++) {
            album.discover(AlbumCategory.BLOCK, "minecraft:old" + i, 0);
        }
        step(0);
        s.inventoryScanned = true;
        s.inventory.addAll(List.of("minecraft:a", "minecraft:b", "minecraft:c"));
        // Finds are held back until 6 s after joining, so only the greeting shows.
        assertEquals("greet.first Alex", step(1000), "finds wait 6 s after joining");
        s.inventoryScanned = false;
        // The held finds come out together as one discover.multi line.
        assertEquals("discover.multi 4", step(5100));
        // The album reaches 10 entries: 5 preset blocks, the 2 join finds and the 3 items. At 5 XP
        // each, those five new finds give the 25 XP.
        assertEquals("album.milestone 10", step(9000));
        assertEquals(25, profile.xp);

        s.targetBlock = "minecraft:diamond_ore";
        // A rare target block gets its own line, with the namespace dropped from {name}, plus
        // sparkles, the EXCITED mood and 25 XP.
        assertEquals("discover.rare diamond_ore", step(2500));
        assertTrue(brain.showingSparkles(now));
        assertEquals(Mood.EXCITED, brain.mood(now));
        assertEquals(50, profile.xp, "a rare find is worth 25");
    }

    @Test
    void crossingALevelCheers() {
        // 45 XP plus the join's two finds and the apple (5 each) reaches 60, the level-2 threshold
        // in ProfileTest, so the find becomes a levelup line and cue.
        profile.xp = 45;
        step(0);
        step(2000);
        s.inventoryScanned = true;
        s.inventory.add("minecraft:apple");
        assertEquals("levelup 2", step(100));
        assertEquals(2, brain.level());
        assertTrue(cues.contains("levelup"));
    }

    @Test
    void hostileMobsAndCloseCreepersAlarm() {
        // Both mobs are already in the album, so seeing them is not a new find.
        album.discover(AlbumCategory.MOB, "minecraft:zombie", 0);
        album.discover(AlbumCategory.MOB, "minecraft:creeper", 0);
        step(0);
        step(5000);
        s.mobs.add(new Snapshot.Sighting("minecraft:zombie", 10));
        // A zombie at 10 gets a warning line but is not a threat; a creeper at 4 gives its own
        // line, the SCARED mood and isThreatened.
        assertEquals("mob.hostile zombie", step(100));
        assertFalse(brain.isThreatened());
        step(2000);
        s.mobs.add(new Snapshot.Sighting("minecraft:creeper", 4));
        assertEquals("mob.creeper_close", step(100));
        assertEquals(Mood.SCARED, brain.mood(now));
        assertTrue(brain.isThreatened());
    }

    @Test
    void standingStillGetsSleepyAndMovingWakes() {
        step(0);
        // 31 steps of 2 s, 62 s without moving, make the companion sleepy; a 3-block move on x
        // wakes it.
        for (int i = 0; i < 31; i++) {
            step(2000);
        }
        assertEquals("idle.sleepy", brain.bubble(now).text);
        assertEquals(Mood.SLEEPY, settled());
        s.x += 3;
        assertEquals("idle.wake", step(100));
    }
}
