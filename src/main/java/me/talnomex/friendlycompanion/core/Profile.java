package me.talnomex.friendlycompanion.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The little persistent story behind the companion: a level that grows with
 * accumulated XP, plus a few lifetime stats. Everything here is plain data.
 */
public final class Profile {

    /** Cumulative XP needed to REACH levels 1..5. */
    public static final long[] LEVEL_XP = { 0, 60, 200, 500, 1200 };
    /**
     * One threshold per level, so levels run 1..5.
     */
    public static final int MAX_LEVEL = LEVEL_XP.length;

    /** XP and lifetime stats. */
    public long xp;
    public long playMillis;
    public int deaths;
    public int nights;
    /** Wall-clock millis of the first run with this profile. */
    public long firstRunMillis;

    /**
     * Highest level whose threshold has been reached, e.g. xp 250 gives 3 (200 <= 250 < 500).
     * Thresholds must ascend. Negative xp still gives 1.
     */
    public int level() {
        int lvl = 1;
        for (int i = 0; i < LEVEL_XP.length; i++) {
            if (xp >= LEVEL_XP[i]) lvl = i + 1;
        }
        return lvl;
    }

    /** Progress within the current level, 0..1 (1 at max level). */
    public float levelProgress() {
        int lvl = level();
        if (lvl >= MAX_LEVEL) return 1f;
        long lo = LEVEL_XP[lvl - 1];
        long hi = LEVEL_XP[lvl];
        // E.g. xp 250 at level 3: (250 - 200) / (500 - 200) ≈ 0.17. The clamp covers negative xp
        // loaded from JSON.
        return Math.max(0f, Math.min(1f, (float) (xp - lo) / (hi - lo)));
    }

    public void reset() {
        xp = 0;
        playMillis = 0;
        deaths = 0;
        nights = 0;
        firstRunMillis = 0;
    }

    /** Adds XP; returns the NEW level if this crossed one, else 0. */
    public int addXp(long amount) {
        int before = level();
        // Negative amounts are ignored. Crossing several levels at once returns only the final
        // one: 0 + 600 gives 4.
        xp += Math.max(0, amount);
        int after = level();
        return after > before ? after : 0;
    }

    public Map<String, Object> toJson() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("xp", xp);
        m.put("playMillis", playMillis);
        m.put("deaths", deaths);
        m.put("nights", nights);
        m.put("firstRun", firstRunMillis);
        return m;
    }

    @SuppressWarnings("unchecked")
    public void loadJson(Object json) {
        if (!(json instanceof Map)) return;
        Map<String, Object> m = (Map<String, Object>) json;
        xp = num(m.get("xp"));
        playMillis = num(m.get("playMillis"));
        deaths = (int) num(m.get("deaths"));
        nights = (int) num(m.get("nights"));
        firstRunMillis = num(m.get("firstRun"));
    }

    /**
     * Missing or non-numeric values read as 0, and fractional numbers are truncated.
     */
    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0;
    }
}
