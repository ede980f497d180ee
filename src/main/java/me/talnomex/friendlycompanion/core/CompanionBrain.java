/*
 * Turns a stream of game-state snapshots into the companion's mood, speech bubbles, heart and
 * sparkle effects, album entries and experience. Each update compares the new snapshot with fields
 * copied from the previous frame to find edges such as damage, nightfall or a hostile mob coming
 * into range. Handlers react through say or forceSay, which pick a line from Speech, apply per-key
 * cooldowns and the chatter level, and then show it, queue it or only emit a sound cue. Album
 * entries recorded in a frame are batched and announced by a single line at most once per six
 * seconds. Callers must feed update regularly with a rising clock and read results through mood,
 * bubble and the effect queries, and bubble also promotes queued lines.
 */
package me.talnomex.friendlycompanion.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import me.talnomex.friendlycompanion.album.Album;
import me.talnomex.friendlycompanion.album.AlbumCategory;

/**
 * The behaviour engine — a pure state machine.
 *
 * <p>Feed it a {@link Snapshot} on every update and it decides what the companion
 * feels and says.  No Minecraft types and no rendering here.
 */
public final class CompanionBrain {

    /** A speech bubble currently shown on screen. */
    public static final class Bubble {
        public final String text;
        /**
         * Both times use the same clock as the now passed to update; bubble(now) drops the bubble
         * once now reaches endMs.
         */
        public final long startMs;
        public final long endMs;
        /**
         * A later line with strictly higher priority may displace this one in enqueue once it has
         * been visible for more than 1200 ms.
         */
        public final int priority;

        Bubble(String text, long startMs, long endMs, int priority) {
            this.text = text;
            this.startMs = startMs;
            this.endMs = endMs;
            this.priority = priority;
        }
    }

    /**
     * A line waiting for the current bubble to end; promoteQueue throws it away unreached if it is
     * still queued at or after expiresAt.
     */
    private static final class Pending {
        final String text;
        final int priority;
        final long expiresAt;
        /** Speech key for the sound cue; null when re-queuing a displaced bubble. */
        final String key;
        Pending(String text, int priority, long expiresAt, String key) {
            this.text = text;
            this.priority = priority;
            this.expiresAt = expiresAt;
            this.key = key;
        }
    }

    /**
     * A newly recorded album entry waiting for announceDiscoveries; rare adds 10 to its score and
     * selects the rare line and sound.
     */
    private static final class Discovery {
        final AlbumCategory category;
        final String id;
        final boolean rare;
        Discovery(AlbumCategory category, String id, boolean rare) {
            this.category = category; this.id = id; this.rare = rare;
        }
    }

    // --- wiring ------------------------------------------------------------
    private final Random rng;
    private final Speech speech;
    private final Album album;
    private final Profile profile;
    private final Config config;
    /**
     * Maps a category and id to the display name handed to speech as the name variable.
     */
    private final BiFunction<AlbumCategory, String, String> names;
    /** Album universe size per category. */
    private final Function<AlbumCategory, Integer> universeSize;

    // --- observable state --------------------------------------------------
    private Bubble bubble;
    private final Deque<Pending> queue = new ArrayDeque<>();
    /**
     * The event mood overrides baseMood until eventMoodUntil, except while baseMood is DEAD.
     */
    private Mood eventMood = Mood.IDLE;
    private long eventMoodUntil;
    private Mood baseMood = Mood.IDLE;
    /**
     * Times on the update clock until which hearts and sparkles are shown.
     */
    private long heartsUntil;
    private long sparklesUntil;

    // --- memory ------------------------------------------------------------
    private final Map<String, Long> lastSaid = new HashMap<>();
    private final List<Discovery> pendingDiscoveries = new ArrayList<>();
    /**
     * Set only when a discovery line is actually said, so a failed say does not delay the next
     * batch.
     */
    private long lastDiscoverySay;

    // --- session tracking --------------------------------------------------
    private long lastUpdate;
    private long joinedAt;
    /** Accumulates in-world time until it reaches a whole minute. */
    private long xpAccumulator;
    /**
     * Counts update time toward the periodic break reminder.
     */
    private long breakAccumulator;
    /**
     * Earliest time the next random chatter line may be tried; set by scheduleChatter.
     */
    private long nextChatterAt;

    // --- previous-frame snapshot ------------------------------------------
    private boolean seenWorld;
    private int prevWorldId;
    /**
     * False until onJoin seeds the prev fields; leftWorld clears it so the next in-world snapshot
     * is treated as a join.
     */
    private boolean havePrev;
    private float prevHealth;
    private int prevFood;
    private boolean prevDead, prevUnderwater, prevOnFire, prevFreezing, prevGliding;
    private boolean prevSleeping, prevRaining, prevThundering, prevNight, prevHadCycle;
    private boolean prevLowHealth;
    private float prevFall;
    /**
     * Start empty, and onJoin empties them again, so the first frame after a join never counts as
     * a biome or dimension change.
     */
    private String prevBiome = "", prevDimension = "";
    private double prevX, prevY, prevZ;
    private float prevYaw, prevPitch;
    /**
     * Milliseconds without movement, looking around or sleeping, capped per update by the dt
     * clamp.
     */
    private long idleMs;
    private boolean wasSleepy;
    /**
     * Set at nightfall, or at join if it is already night; cleared at the first daytime frame,
     * which counts a survived night.
     */
    private boolean nightPending;
    /**
     * One-shot flags for the depth and height lines, reset on each join.
     */
    private boolean saidDeep, saidDeepest, saidHigh;
    /**
     * Hostile ids within 20 last frame versus this frame; the difference is what gets announced.
     */
    private final Set<String> prevNearHostile = new HashSet<>();
    private final Set<String> nearHostile = new HashSet<>();
    /**
     * Highest album milestone already reached, so each threshold is announced once.
     */
    private int lastMilestone;
    private boolean threatened;

    /**
     * Must stay ascending: milestoneFor keeps the last value not above the total.
     */
    private static final int[] ALBUM_MILESTONES = {10, 25, 50, 100, 200, 400, 800};

    public CompanionBrain(Random rng, Speech speech, Album album, Profile profile, Config config,
                          BiFunction<AlbumCategory, String, String> names,
                          Function<AlbumCategory, Integer> universeSize) {
        this.rng = rng;
        this.speech = speech;
        this.album = album;
        this.profile = profile;
        this.config = config;
        this.names = names;
        this.universeSize = universeSize;
    }

    // ---------------------------------------------------------------------
    // Read-only queries
    // ---------------------------------------------------------------------

    public Mood mood(long now) {
        // DEAD beats any event mood, so a level-up's EXCITED set during death is not shown.
        if (baseMood == Mood.DEAD) return Mood.DEAD;
        return now < eventMoodUntil ? eventMood : baseMood;
    }

    public Bubble bubble(long now) {
        // Expiring before promoting lets a queued line appear in the same call that the old bubble
        // ends.
        if (bubble != null && now >= bubble.endMs) bubble = null;
        if (bubble == null) promoteQueue(now);
        return bubble;
    }

    public boolean showingHearts(long now) { return now < heartsUntil; }
    public boolean showingSparkles(long now) { return now < sparklesUntil; }

    /** True while a hostile mob is uncomfortably close. */
    public boolean isThreatened() { return threatened; }

    public int level() { return profile.level(); }

    // ---------------------------------------------------------------------
    // Interaction
    // ---------------------------------------------------------------------

    public void pet(long now) {
        // Hearts for 2.5 s and a 3 s happy mood on each pet.
        heartsUntil = now + 2500;
        setMood(Mood.HAPPY, 3000, now);
        Map<String, String> vars = new HashMap<>();
        vars.put("pet", config.name);
        // One pet in three uses a chatter line instead; forceSay at priority 8 ignores cooldowns
        // and the chatter level.
        String key = rng.nextInt(3) == 0 ? "chatter" : "pet";
        forceSay(key, 8, now, vars);
    }

    public void albumOpened(long now) {
        setMood(Mood.HAPPY, 2500, now);
        // Priority 6 passes every chatter level; the 20 s cooldown stops repeated openings from
        // repeating the line.
        say("album.open", 6, 20_000, now);
    }

    /** Call when the player leaves the world — resets per-session memory. */
    public void leftWorld() {
        // Clears only session state; the profile, lastSaid cooldowns and the XP and break
        // accumulators carry over, so partial minutes are kept.
        havePrev = false;
        bubble = null;
        queue.clear();
        baseMood = Mood.IDLE;
        eventMoodUntil = 0;
        prevNearHostile.clear();
        pendingDiscoveries.clear();
    }

    // ---------------------------------------------------------------------
    // Main update — call regularly with a fresh snapshot
    // ---------------------------------------------------------------------

    public void update(Snapshot s, long now) {
        // Clamped to 0..2000 ms, so a clock going backwards adds nothing and a 30 s gap between
        // calls adds only 2 s of play and idle time.
        long dt = (lastUpdate == 0) ? 0 : Math.min(Math.max(now - lastUpdate, 0), 2000);
        lastUpdate = now;
        // Runs even out of the world so an ended bubble is cleared and queued lines are promoted.
        bubble(now); // expire old bubbles

        if (!s.inWorld) {
            if (havePrev) leftWorld();
            return;
        }
        // A worldId change while still in a world is handled as a fresh join.
        if (!havePrev || s.worldId != prevWorldId) {
            onJoin(s, now);
        }

        // one XP per whole minute spent in the world
        profile.playMillis += dt;
        // dt never exceeds 2000 ms, so this loop grants at most one XP per update; the remainder
        // carries over.
        xpAccumulator += dt;
        while (xpAccumulator >= 60_000) {
            xpAccumulator -= 60_000;
            gainXp(1, now);
        }
        breakAccumulator += dt;
        if (breakAccumulator >= 3_000_000) { // every 50 real minutes
            // Reset to zero rather than reduced, so up to one dt of overshoot is dropped each
            // time.
            breakAccumulator = 0;
            say("break", 5, 0, now);
            setMood(Mood.HAPPY, 3000, now);
        }

        // trackIdle runs before chatter and computeBaseMood, which read idleMs; handleLife runs
        // even while dead so death and respawn edges are seen.
        trackIdle(s, dt);
        handleLife(s, now);
        // Skipped while dead: threatened, prevNearHostile and prevLowHealth keep their last live
        // values.
        if (!s.dead) {
            handleVitals(s, now);
            handleEnvironment(s, now);
            handleAlbum(s, now);
            handleMobs(s, now);
        }
        announceDiscoveries(s, now);
        chatter(s, now);

        // Base mood is computed after the handlers so it uses this frame's threatened and idleMs;
        // rememberPrev runs last so every handler compared against the previous frame.
        baseMood = computeBaseMood(s);
        rememberPrev(s);
    }

    // ---------------------------------------------------------------------
    // Internals
    // ---------------------------------------------------------------------

    private void onJoin(Snapshot s, long now) {
        // Seeds every prev field from this snapshot so no edge fires on join; arriving at night
        // does not say night.falls, though nightPending lets that night still count as survived.
        prevWorldId = s.worldId;
        havePrev = true;
        joinedAt = now;
        saidDeep = saidDeepest = saidHigh = false;
        idleMs = 0;
        wasSleepy = false;
        nightPending = s.isNightTime();
        prevNearHostile.clear();
        prevHealth = s.health; prevFood = s.food; prevDead = s.dead;
        prevUnderwater = s.underwater; prevOnFire = s.onFire; prevFreezing = s.freezing;
        prevGliding = s.gliding; prevSleeping = s.sleeping; prevRaining = s.raining;
        prevThundering = s.thundering; prevNight = s.isNightTime();
        prevHadCycle = s.hasDayCycle(); prevLowHealth = s.health <= 6f;
        prevFall = s.fallDistance; prevBiome = ""; prevDimension = "";
        prevX = s.x; prevY = s.y; prevZ = s.z; prevYaw = s.yaw; prevPitch = s.pitch;
        scheduleChatter(now);
        // Starting from the milestone already reached means joining with 30 entries does not
        // announce 25.
        lastMilestone = milestoneFor(album.total());

        String key;
        // A zero firstRunMillis marks a profile that has never been greeted; it is stamped with
        // wall-clock time, not the update clock.
        if (profile.firstRunMillis == 0) {
            profile.firstRunMillis = System.currentTimeMillis();
            key = "greet.first";
        } else if (s.isNightTime()) {
            key = "greet.night";
        } else if (s.dayTime >= 0 && s.dayTime < 6000) {
            key = "greet.morning";
        } else {
            key = "greet.join";
        }
        seenWorld = true;
        setMood(Mood.GREET, 4500, now);
        Map<String, String> vars = new HashMap<>();
        vars.put("player", s.playerName);
        // The greeting starts 600 ms in the future: its bubble lasts 600 ms longer and the 1200 ms
        // displacement guard protects it until 1800 ms after the join.
        forceSay(key, 6, now + 600, vars);
    }

    private void trackIdle(Snapshot s, long dt) {
        double dx = s.x - prevX, dy = s.y - prevY, dz = s.z - prevZ;
        // A squared distance over 0.0004 means moving more than 0.02 units; turning more than 0.5
        // in yaw or pitch also counts, and sleeping always resets idle.
        boolean moved = dx * dx + dy * dy + dz * dz > 0.0004
                || Math.abs(s.yaw - prevYaw) > 0.5f
                || Math.abs(s.pitch - prevPitch) > 0.5f
                || s.sleeping;
        if (moved) idleMs = 0; else idleMs += dt;
    }

    private void handleLife(Snapshot s, long now) {
        // On the death edge the bubble and queue are wiped so the death line shows at once instead
        // of waiting.
        if (s.dead && !prevDead) {
            profile.deaths++;
            bubble = null; queue.clear();
            forceSay("death", 10, now, null);
        } else if (!s.dead && prevDead) {
            setMood(Mood.GREET, 4000, now);
            forceSay("respawn", 10, now, null);
        }
    }

    private void handleVitals(Snapshot s, long now) {
        // Damage is the health drop since the last frame; the prevDead check keeps the respawn
        // frame from being read as damage.
        float lost = prevHealth - s.health;
        if (lost >= 1.0f && !prevDead) {
            setMood(Mood.HURT, 1400, now);
            String key;
            // Cause is picked in order: drowning, fire, a fall that was over 3 and has just ended
            // below 1.5, a big hit of 8 or more, then generic.
            if (s.air <= 0 && s.underwater) key = "hurt.drown";
            else if (s.onFire) key = "hurt.fire";
            else if (prevFall > 3 && s.fallDistance < 1.5f) key = "hurt.fall";
            else if (lost >= 8f) key = "hurt.big";
            else key = "hurt.generic";
            // Big hits get priority 7, smaller ones 4, each key with its own 7 s cooldown.
            say(key, lost >= 8f ? 7 : 4, 7000, now);
        }

        boolean low = s.health <= 6f;
        // Falling from above 6 straight to 3 or below, say from 10 to 2, tries nearly_dead under
        // this branch's 45 s cooldown; the else-if catches a later drop from 4..6 to 3 or below,
        // tried at priority 8 with a 30 s cooldown.
        if (low && prevHealth > 6f) {
            say(s.health <= 3f ? "nearly_dead" : "lowhealth", 7, 45_000, now);
        } else if (s.health <= 3f && prevHealth > 3f) {
            say("nearly_dead", 8, 30_000, now);
        }
        // The first live frame after a death is a respawn, not healing.
        if (prevLowHealth && s.health >= 16f && !prevDead) {
            setMood(Mood.HAPPY, 3000, now);
            say("healed", 5, 90_000, now);
        }
        // Stored here, not in rememberPrev. It stays set from a drop to 6 or less until health is
        // back to 16, and while dead this method is skipped, so it keeps its value through death.
        prevLowHealth = low || (prevLowHealth && s.health < 16f);

        // Edge checks on food, so each line fires once per crossing, further limited by long
        // cooldowns.
        if (s.food <= 6 && prevFood > 6) say("hungry", 4, 180_000, now);
        if (s.food <= 2 && prevFood > 2) say("starving", 6, 60_000, now);
    }

    private void handleEnvironment(Snapshot s, long now) {
        // Fires only between two known non-empty dimensions, so the frame after a join stays
        // quiet; a dimension with no own line falls back to dimension.other.
        if (!s.dimension.equals(prevDimension) && !prevDimension.isEmpty() && !s.dimension.isEmpty()) {
            String path = Knowledge.path(s.dimension);
            String key = "dimension." + path;
            setMood(Mood.CURIOUS, 3500, now);
            if (!speech.has(key)) key = "dimension.other";
            Map<String, String> vars = new HashMap<>();
            vars.put("name", names.apply(AlbumCategory.DIMENSION, s.dimension));
            say(key, 6, 20_000, now, vars);
        }

        // Runs before handleAlbum, so album.has sees the album as it was before this frame; an
        // unknown biome only gets a curious mood because the discovery announcement names it,
        // while a known biome is named one time in three.
        if (!s.biome.isEmpty() && !s.biome.equals(prevBiome) && !prevBiome.isEmpty()
                && s.dimension.equals(prevDimension) && config.chatter >= 2
                && !album.has(AlbumCategory.BIOME, s.biome)) {
            setMood(Mood.CURIOUS, 2500, now);
        } else if (!s.biome.isEmpty() && !s.biome.equals(prevBiome) && !prevBiome.isEmpty()
                && config.chatter >= 2 && album.has(AlbumCategory.BIOME, s.biome) && rng.nextInt(3) == 0) {
            Map<String, String> vars = new HashMap<>();
            vars.put("name", names.apply(AlbumCategory.BIOME, s.biome));
            say("biome.enter", 2, 120_000, now, vars);
        }

        // Only worlds with a day cycle count; prevHadCycle keeps arriving at night from a
        // cycle-less dimension from looking like nightfall.
        if (s.hasDayCycle()) {
            if (s.isNightTime() && !prevNight && prevHadCycle) {
                nightPending = true;
                setMood(Mood.WORRIED, 3500, now);
                say("night.falls", 4, 300_000, now);
            }
            // The first daytime frame after a pending night counts it, grants 8 XP and says
            // night.survived with no cooldown.
            if (!s.isNightTime() && nightPending) {
                nightPending = false;
                profile.nights++;
                gainXp(8, now);
                setMood(Mood.HAPPY, 4500, now);
                say("night.survived", 6, 0, now);
            }
        }

        // Rain start and stop are edges with 5-minute cooldowns, so a flickering weather state is
        // not repeated.
        if (s.raining && !prevRaining) say("rain.start", 2, 300_000, now);
        else if (!s.raining && prevRaining) say("rain.stop", 1, 300_000, now);
        if (s.thundering && !prevThundering) {
            setMood(Mood.SCARED, 2500, now);
            say("thunder", 4, 180_000, now);
        }

        // The depth and height checks use hard-coded overworld heights, so they run only there.
        boolean overworld = "minecraft:overworld".equals(s.dimension);
        if (overworld) {
            // One branch per frame, in order: deepest below y -45, deep below 0, else the cave
            // line below 55 with no sky light out of water, on a 6-minute cooldown.
            if (s.y < -45 && !saidDeepest) {
                saidDeepest = true; setMood(Mood.WORRIED, 3500, now); say("deepest", 5, 0, now);
            } else if (s.y < 0 && !saidDeep) {
                saidDeep = true; setMood(Mood.CURIOUS, 3500, now); say("deep", 4, 0, now);
            } else if (s.y < 55 && s.skyLight <= 0 && !s.underwater) {
                say("cave", 2, 360_000, now);
            }
            if (s.y > 150 && s.skyLight >= 14 && !saidHigh) {
                saidHigh = true; setMood(Mood.EXCITED, 3500, now); say("high", 3, 0, now);
            }
        }
        if (s.underwater && !prevUnderwater) say("water.enter", 2, 300_000, now);
        // Runs every frame while air is 0..59, refreshing the scared mood; the 12 s cooldown
        // throttles the line.
        if (s.underwater && s.air < 60 && s.air >= 0) {
            setMood(Mood.SCARED, 1500, now);
            say("drowning", 6, 12_000, now);
        }
        // Each of these fires only on the frame the state starts.
        if (s.onFire && !prevOnFire) { setMood(Mood.HOT, 3000, now); say("fire", 5, 25_000, now); }
        if (s.freezing && !prevFreezing) { setMood(Mood.COLD, 3000, now); say("freezing", 4, 40_000, now); }
        if (s.gliding && !prevGliding) { setMood(Mood.EXCITED, 4000, now); say("fly", 3, 240_000, now); }
        if (s.sleeping && !prevSleeping) { setMood(Mood.SLEEPING, 3000, now); say("sleep", 3, 120_000, now); }

        // Mood and sparkles follow only if the line got past its 40 s cooldown and was accepted.
        if (s.targetBlock != null && Knowledge.isExcitingTarget(s.targetBlock)) {
            Map<String, String> vars = new HashMap<>();
            vars.put("name", names.apply(AlbumCategory.BLOCK, s.targetBlock));
            if (say("ore.rare", 7, 40_000, now, vars)) {
                setMood(Mood.EXCITED, 3500, now);
                sparklesUntil = now + 3000;
            }
        }
    }

    private void handleMobs(Snapshot s, long now) {
        // Collects hostile ids within 20 and the nearest such distance, which decides whether a
        // new sighting scares.
        nearHostile.clear();
        double nearestHostile = Double.MAX_VALUE;
        for (Snapshot.Sighting m : s.mobs) {
            if (!Knowledge.isHostile(m.id)) continue;
            if (m.distance > 20) continue;
            nearHostile.add(m.id);
            nearestHostile = Math.min(nearestHostile, m.distance);
        }

        // threatened while any hostile mob is within its scare radius
        threatened = false;
        for (Snapshot.Sighting m : s.mobs) {
            if (!Knowledge.isHostile(m.id)) continue;
            String p = Knowledge.path(m.id);
            // A creeper scares from 9 away, any other hostile from 6.
            double scareRadius = p.equals("creeper") ? 9 : 6;
            if (m.distance <= scareRadius) { threatened = true; break; }
        }

        // Both branches end by copying nearHostile into prevNearHostile, so an id is announced
        // once per approach and again only after it has left the 20 radius.
        if (!s.mobs.isEmpty() || !prevNearHostile.isEmpty()) {
            for (String id : nearHostile) {
                // Ids first recorded this frame are skipped because the discovery announcement
                // introduces them; handleAlbum has filled that set earlier in the same update.
                if (prevNearHostile.contains(id) || wasDiscoveredNow(AlbumCategory.MOB, id)) continue;
                String p = Knowledge.path(id);
                String key = "mob." + p;
                Map<String, String> vars = new HashMap<>();
                vars.put("name", names.apply(AlbumCategory.MOB, id));
                if (!speech.has(key)) key = "mob.hostile";
                // close uses the nearest hostile overall, not this id's own distance.
                boolean close = nearestHostile < 12;
                boolean spoke = say(key,
                        (p.equals("warden") || p.equals("ender_dragon") || p.equals("wither")) ? 10 : 5,
                        key.equals("mob.hostile") ? 60_000 : 50_000, now, vars);
                if (spoke && close) setMood(Mood.SCARED, 3000, now);
            }
            for (Snapshot.Sighting m : s.mobs) {
                // Only the first creeper within 5 triggers the close warning, once per frame under
                // its 12 s cooldown.
                if (Knowledge.path(m.id).equals("creeper") && m.distance < 5) {
                    setMood(Mood.SCARED, 2500, now);
                    say("mob.creeper_close", 7, 12_000, now);
                    break;
                }
            }
            prevNearHostile.clear();
            prevNearHostile.addAll(nearHostile);
            return;
        }
        prevNearHostile.clear();
        prevNearHostile.addAll(nearHostile);
    }

    /**
     * Holds category:id keys recorded during the current handleAlbum; cleared at its start.
     */
    private final Set<String> discoveredThisUpdate = new HashSet<>();
    /**
     * Optional; while null no sounds are sent.
     */
    private CueSink cueSink;

    /** Receives the short sound cue names that accompany what the companion says. */
    public interface CueSink {
        void cue(String cue);
    }

    public void setCueSink(CueSink sink) {
        this.cueSink = sink;
    }

    private void emitCue(String key) {
        // A null key comes from a displaced bubble being requeued, so a re-shown line stays
        // silent.
        if (cueSink == null || key == null) return;
        String cue = cueFor(key);
        if (cue != null) cueSink.cue(cue);
    }

    /**
     * Which small noise belongs to an utterance; null means no sound.
     */
    static String cueFor(String key) {
        // First match wins, so discover.rare gets rare before the discover prefix rule; the only
        // silent key is album.open, and any key matching no rule, such as chatter, gets chirp.
        if (key.startsWith("levelup") || key.startsWith("cosmetic")) return "levelup";
        if (key.equals("discover.rare")) return "rare";
        if (key.startsWith("discover") || key.startsWith("album.milestone")) return "discover";
        if (key.equals("pet")) return "pet";
        if (key.startsWith("hurt") || key.equals("death") || key.equals("nearly_dead")
                || key.equals("lowhealth")) return "oof";
        if (key.startsWith("mob.") || key.equals("drowning") || key.equals("fire")
                || key.equals("freezing") || key.equals("starving")) return "alert";
        if (key.startsWith("greet") || key.equals("respawn")) return "hello";
        if (key.equals("idle.sleepy")) return "sleepy";
        if (key.equals("album.open")) return null;
        return "chirp";
    }

    private boolean wasDiscoveredNow(AlbumCategory c, String id) {
        // Keys are the category key and id joined by a colon, the same form discover stores.
        return discoveredThisUpdate.contains(c.key() + ":" + id);
    }

    private void handleAlbum(Snapshot s, long now) {
        // Records only what is present this frame: dimension, biome, album mobs within 24, the
        // targeted and stood-on blocks when they are album blocks, and the inventory if it was
        // scanned.
        discoveredThisUpdate.clear();
        discover(AlbumCategory.DIMENSION, s.dimension, now);
        discover(AlbumCategory.BIOME, s.biome, now);
        for (Snapshot.Sighting m : s.mobs) {
            if (Knowledge.isMobForAlbum(m.id) && m.distance <= 24) {
                discover(AlbumCategory.MOB, m.id, now);
            }
        }
        if (s.targetBlock != null && Knowledge.isAlbumBlock(s.targetBlock)) {
            discover(AlbumCategory.BLOCK, s.targetBlock, now);
        }
        if (s.standingBlock != null && Knowledge.isAlbumBlock(s.standingBlock)) {
            discover(AlbumCategory.BLOCK, s.standingBlock, now);
        }
        if (s.inventoryScanned) {
            for (String item : s.inventory) discover(AlbumCategory.ITEM, item, now);
        }
    }

    private void discover(AlbumCategory cat, String id, long now) {
        // A false return from album.discover means the entry is not new, so XP and the
        // announcement happen once per entry; the album gets wall-clock time, not now.
        if (id == null || id.isEmpty()) return;
        if (!album.discover(cat, id, System.currentTimeMillis())) return;

        boolean rare = Knowledge.isRare(cat, id);
        // The overworld is still recorded and earns XP but is never announced.
        boolean obvious = cat == AlbumCategory.DIMENSION && "minecraft:overworld".equals(id);
        if (!obvious) pendingDiscoveries.add(new Discovery(cat, id, rare));
        discoveredThisUpdate.add(cat.key() + ":" + id);
        // A rare find gives 25 XP and a common one 5, which can trigger a level-up line.
        gainXp(rare ? 25 : 5, now);
    }

    private void announceDiscoveries(Snapshot s, long now) {
        // Waits 6 s after joining and 6 s after the last discovery line; entries keep piling up
        // meanwhile and are summed into one line.
        if (pendingDiscoveries.isEmpty() || now - joinedAt < 6000) return;
        if (now - lastDiscoverySay < 6000) return;

        Discovery best = null;
        // Highest score wins; on a tie the earliest added entry is kept.
        for (Discovery d : pendingDiscoveries) {
            if (best == null || score(d) > score(best)) best = d;
        }
        int count = pendingDiscoveries.size();
        // The whole batch is dropped even if no line ends up being said.
        pendingDiscoveries.clear();
        if (best == null) return;

        boolean important = best.rare
                || best.category == AlbumCategory.BIOME
                || best.category == AlbumCategory.MOB
                || best.category == AlbumCategory.DIMENSION;
        // Ordinary blocks or items stay quiet unless 3 or more came together, or chatter is 2 or
        // more and a one-in-three roll hits; for example two common blocks at chatter 1 say
        // nothing, yet milestones are still checked.
        if (!important && (config.chatter < 2 || rng.nextInt(3) != 0) && count < 3) {
            maybeMilestone(now);
            return;
        }

        Map<String, String> vars = new HashMap<>();
        vars.put("name", names.apply(best.category, best.id));
        vars.put("n", String.valueOf(count));
        String key;
        // Key choice in order: rare, then a batch of 3 or more, then hostile or friendly mob, else
        // the category's own discover key.
        if (best.rare) key = "discover.rare";
        else if (count >= 3) key = "discover.multi";
        else if (best.category == AlbumCategory.MOB) {
            key = Knowledge.isHostile(best.id) ? "discover.mob.hostile" : "discover.mob";
        } else key = "discover." + best.category.key();

        // Rare finds get priority 8 and others 7, with no cooldown, since the 6 s gate already
        // spaces them.
        if (say(key, best.rare ? 8 : 7, 0, now, vars)) {
            lastDiscoverySay = now;
            setMood(best.rare ? Mood.EXCITED : Mood.CURIOUS, best.rare ? 4500 : 3000, now);
            if (best.rare) sparklesUntil = now + 3500;
        }
        maybeMilestone(now);
    }

    private static int score(Discovery d) {
        // A rare block scores 1 + 10 = 11 and beats a common mob at 3.
        int base;
        switch (d.category) {
            case DIMENSION: case BIOME: case MOB: base = 3; break;
            case ITEM: base = 2; break;
            default: base = 1;
        }
        return base + (d.rare ? 10 : 0);
    }

    private void maybeMilestone(long now) {
        // lastMilestone moves even if say fails, so each threshold is tried only once.
        int m = milestoneFor(album.total());
        if (m > lastMilestone) {
            lastMilestone = m;
            Map<String, String> vars = new HashMap<>();
            vars.put("n", String.valueOf(m));
            if (say("album.milestone", 7, 0, now, vars)) sparklesUntil = now + 3000;
        }
    }

    private static int milestoneFor(int total) {
        // A total of 60 gives 50; any total under 10 gives 0.
        int best = 0;
        for (int m : ALBUM_MILESTONES) if (total >= m) best = m;
        return best;
    }

    private void chatter(Snapshot s, long now) {
        // Sleepiness starts after 60 s idle; the wake edge greets the player, and wasSleepy is
        // updated every frame.
        boolean sleepy = idleMs > 60_000;
        if (sleepy && !wasSleepy) {
            say("idle.sleepy", 3, 240_000, now);
        } else if (!sleepy && wasSleepy) {
            setMood(Mood.GREET, 2500, now);
            say("idle.wake", 3, 120_000, now);
        }
        wasSleepy = sleepy;

        // Random chatter needs chatter above 0, the scheduled time reached, no bubble showing and
        // no sleepiness; when not calm it only reschedules.
        if (config.chatter <= 0 || now < nextChatterAt) return;
        if (bubble != null || sleepy) return;
        boolean calm = !threatened && s.health >= 10f && !s.dead;
        if (calm && say("chatter", 1, 0, now)) {
            setMood(rng.nextBoolean() ? Mood.HAPPY : Mood.CURIOUS, 3000, now);
        }
        scheduleChatter(now);
    }

    private void scheduleChatter(long now) {
        long min, max;
        // Level 1 waits 6 to 11 minutes, level 3 1.5 to about 2.8 minutes, and any other level 3
        // to 6 minutes, drawn uniformly.
        switch (config.chatter) {
            case 1: min = 360_000; max = 660_000; break;
            case 3: min = 90_000; max = 170_000; break;
            default: min = 180_000; max = 360_000; break;
        }
        nextChatterAt = now + min + (long) (rng.nextDouble() * (max - min));
    }

    private Mood computeBaseMood(Snapshot s) {
        // First match wins, so a sleeping player near a hostile still shows SLEEPING; idle over
        // 150 s is SLEEPING and over 60 s SLEEPY.
        if (s.dead) return Mood.DEAD;
        if (s.sleeping || idleMs > 150_000) return Mood.SLEEPING;
        if (threatened) return Mood.SCARED;
        if (s.health <= 6f) return Mood.WORRIED;
        if (s.onFire) return Mood.HOT;
        if (s.freezing) return Mood.COLD;
        if (s.underwater) return Mood.SWIMMING;
        if (s.food <= 6) return Mood.HUNGRY;
        if (idleMs > 60_000) return Mood.SLEEPY;
        return Mood.IDLE;
    }

    private void setMood(Mood m, long durationMs, long now) {
        // The latest call always replaces the previous event mood and its end time, even if that
        // one was longer.
        this.eventMood = m;
        this.eventMoodUntil = now + durationMs;
    }

    private void gainXp(long amount, long now) {
        // A positive return is taken as the newly reached level and shown with a forced priority 9
        // line.
        int newLevel = profile.addXp(amount);
        if (newLevel > 0) {
            setMood(Mood.EXCITED, 5000, now);
            sparklesUntil = now + 4500;
            Map<String, String> vars = new HashMap<>();
            vars.put("n", String.valueOf(newLevel));
            forceSay("levelup", 9, now, vars);
        }
    }

    private boolean say(String key, int priority, long cooldownMs, long now) {
        return say(key, priority, cooldownMs, now, null);
    }

    private boolean say(String key, int priority, long cooldownMs, long now, Map<String, String> vars) {
        // Filters in order: chatter level, then the per-key cooldown from the last accepted time,
        // where 0 means none, then enqueue; lastSaid is stamped only when accepted.
        if (!allowedByChatter(priority)) return false;
        Long last = lastSaid.get(key);
        if (last != null && now - last < cooldownMs) return false;
        if (!enqueue(key, priority, now, vars)) return false;
        lastSaid.put(key, now);
        return true;
    }

    /** Shows a high-priority line for the given key, bypassing cooldowns and chatter level. */
    public void announce(String key, Map<String, String> vars, long now) {
        forceSay(key, 9, now, vars);
    }

    private void forceSay(String key, int priority, long now, Map<String, String> vars) {
        // Skips both filters but still needs Speech to return a line and enqueue to accept it; the
        // stamp makes later say calls for this key respect their cooldown.
        if (enqueue(key, priority, now, vars)) lastSaid.put(key, now);
    }

    private boolean allowedByChatter(int priority) {
        // Level 0 admits priority 6 and up, level 1 priority 4 and up, and any other value
        // everything.
        switch (config.chatter) {
            case 0: return priority >= 6;
            case 1: return priority >= 4;
            default: return true;
        }
    }

    private boolean enqueue(String key, int priority, long now, Map<String, String> vars) {
        Map<String, String> v = new HashMap<>();
        // The pet variable is always the companion's name; caller variables put after it override
        // it.
        v.put("pet", config.name);
        if (vars != null) v.putAll(vars);
        String text = speech.pick(key, rng, v);
        // With no line for the key nothing happens and the caller sees false, so no cooldown is
        // stamped.
        if (text == null) return false;
        // Without bubbles only the sound cue plays.
        if (!config.showBubbles) {
            emitCue(key);
            return true;
        }
        // A strictly higher priority displaces the visible bubble once it is over 1200 ms old; for
        // example a priority 9 level-up 2 s into a priority 4 hurt line replaces it, and the hurt
        // line goes to the front of the queue for 8 s with no key.
        if (bubble != null && now < bubble.endMs) {
            boolean replace = priority > bubble.priority && now - bubble.startMs > 1200;
            if (replace) {
                queue.addFirst(new Pending(bubble.text, bubble.priority, now + 8000, null));
                bubble = null;
            } else {
                // Otherwise lines of priority 4 or more wait at the back for 15 s, and the queue
                // is kept to 4 by dropping from the front, possibly a just-displaced bubble; lower
                // priorities are dropped.
                if (priority >= 4) {
                    queue.addLast(new Pending(text, priority, now + 15_000, key));
                    while (queue.size() > 4) queue.removeFirst();
                    return true;
                }
                return false;
            }
        }
        showBubble(text, priority, now, key);
        return true;
    }

    private void showBubble(String text, int priority, long now, String key) {
        emitCue(key);
        // Duration is 1800 ms plus 55 ms per character, clamped to 3.5..9 s; 40 characters give
        // 4000 ms and 20 characters give 2900, raised to 3500.
        long dur = Math.min(9000, Math.max(3500, 1800 + 55 * text.length()));
        bubble = new Bubble(text, now, now + dur, priority);
    }

    private void promoteQueue(long now) {
        // Expired entries at the front are removed unseen until a live one is shown or the queue
        // is empty.
        while (!queue.isEmpty()) {
            Pending p = queue.pollFirst();
            if (p.expiresAt > now) {
                showBubble(p.text, p.priority, now, p.key);
                return;
            }
        }
    }

    private void rememberPrev(Snapshot s) {
        // Runs even while dead, so prevDead and prevHealth follow the death frame; prevLowHealth
        // is left to handleVitals.
        prevHealth = s.health; prevFood = s.food; prevDead = s.dead;
        prevUnderwater = s.underwater; prevOnFire = s.onFire; prevFreezing = s.freezing;
        prevGliding = s.gliding; prevSleeping = s.sleeping; prevRaining = s.raining;
        prevThundering = s.thundering; prevNight = s.isNightTime();
        prevHadCycle = s.hasDayCycle(); prevFall = s.fallDistance;
        prevBiome = s.biome; prevDimension = s.dimension;
        prevX = s.x; prevY = s.y; prevZ = s.z; prevYaw = s.yaw; prevPitch = s.pitch;
    }
}
