/*
 * Holds the companion's settings as public fields that start at their defaults and round-trip
 * through a hand-editable properties file. load starts from a fresh instance and overwrites each
 * field through helpers that trim, parse and clamp, keeping the default whenever a value is
 * missing or unusable. save writes every field back under explanatory comment lines, escaping
 * strings so that load reads them back unchanged. If reading fails partway, fields read before the
 * failure keep their loaded values and the rest keep their defaults.
 */
package me.talnomex.friendlycompanion.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * Everything the player can change about their companion. Stored in a small
 * {@code key=value} properties file that can be edited by hand. Unknown keys are
 * ignored, and missing or invalid values keep their defaults.
 */
public final class Config {

    public enum Corner { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }

    public boolean enabled = true;
    public String name = "Lumi";
    /** "auto" follows the Minecraft language; otherwise an en/es/pt/fr/de/it code. */
    public String language = "auto";
    public Corner corner = Corner.BOTTOM_RIGHT;
    public int scale = 2;        // 1..8
    public int chatter = 2;      // 0 silent, 1 rare, 2 normal, 3 chatty
    public boolean showBubbles = true;
    public boolean sounds = true;
    public int soundVolume = 60; // 0..100
    public int marginX = 6;
    public int marginY = 6;
    /** Equipped cosmetics (ids from the album styles tab). */
    public String skin = "mint";
    public String hat = "none";
    public String effect = "none";
    /** Ids the companion has earned so far (managed automatically). */
    public final Set<String> unlocked = new LinkedHashSet<>();

    public static Config load(Path file) {
        Config c = new Config();
        // A null path or a missing file returns the defaults without creating anything on disk.
        if (file == null || !Files.isRegularFile(file)) return c;
        Properties p = new Properties();
        try (BufferedReader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(r);
            c.enabled = bool(p, "enabled", c.enabled);
            c.name = clean(p.getProperty("name"), c.name);
            // clean runs before lowercasing, so a blank value keeps "auto" and "ES" becomes "es".
            c.language = clean(p.getProperty("language"), c.language).toLowerCase(Locale.ROOT);
            c.corner = corner(p.getProperty("corner"), c.corner);
            // Parse first, then clamp: scale=12 gives 8, scale=0 gives 1, and scale=big keeps the
            // default 2.
            c.scale = clamp(integer(p, "scale", c.scale), 1, 8);
            c.chatter = clamp(integer(p, "chatter", c.chatter), 0, 3);
            c.showBubbles = bool(p, "showBubbles", c.showBubbles);
            c.sounds = bool(p, "sounds", c.sounds);
            c.soundVolume = clamp(integer(p, "soundVolume", c.soundVolume), 0, 100);
            c.marginX = clamp(integer(p, "marginX", c.marginX), 0, 200);
            c.marginY = clamp(integer(p, "marginY", c.marginY), 0, 200);
            c.skin = clean(p.getProperty("skin"), c.skin);
            c.hat = clean(p.getProperty("hat"), c.hat);
            c.effect = clean(p.getProperty("effect"), c.effect);
            // An absent key yields one empty piece, which is skipped; "mint, ,star" adds mint and
            // star, and the set drops repeats.
            for (String key : p.getProperty("unlocked", "").split(",")) {
                String k = key.trim();
                if (!k.isEmpty()) c.unlocked.add(k);
            }
        } catch (IOException | RuntimeException e) {
            // A corrupt file just means defaults — never crash over a config.
        }
        return c;
    }

    public void save(Path file) {
        if (file == null) return;
        try {
            // Parent directories are created first so that the first save can succeed when the
            // config folder does not exist yet.
            Files.createDirectories(file.getParent());
            try (BufferedWriter w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                w.write("# FriendlyCompanion settings\n");
                w.write("# enabled: show the companion on the HUD\n");
                w.write("enabled=" + enabled + "\n");
                w.write("# name: what your companion is called\n");
                w.write("name=" + escape(name) + "\n");
                w.write("# language: auto (follows the Minecraft language) or en, es, pt, fr, de, it\n");
                w.write("language=" + escape(language) + "\n");
                w.write("# corner: TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT or BOTTOM_RIGHT\n");
                w.write("corner=" + corner.name() + "\n");
                w.write("# scale: size of the companion, 1 to 8\n");
                w.write("scale=" + scale + "\n");
                w.write("# chatter: 0 silent, 1 rare, 2 normal, 3 chatty\n");
                w.write("chatter=" + chatter + "\n");
                w.write("# showBubbles: speech bubbles on/off\n");
                w.write("showBubbles=" + showBubbles + "\n");
                w.write("# sounds: little sound effects on/off, soundVolume: 0 to 100\n");
                w.write("sounds=" + sounds + "\n");
                w.write("soundVolume=" + soundVolume + "\n");
                w.write("# distance from the screen edges, in GUI pixels\n");
                w.write("marginX=" + marginX + "\n");
                w.write("marginY=" + marginY + "\n");
                w.write("# look: equipped style, chosen in the album Styles tab\n");
                w.write("skin=" + escape(skin) + "\n");
                w.write("hat=" + escape(hat) + "\n");
                w.write("effect=" + escape(effect) + "\n");
                w.write("# unlocked: styles earned so far (managed automatically)\n");
                // The LinkedHashSet keeps insertion order, so ids are written in the order they
                // were earned and reloaded the same way.
                w.write("unlocked=" + escape(String.join(",", unlocked)) + "\n");
            }
        } catch (IOException ignored) {
            // Not writable? The settings simply aren't saved.
        }
    }

    /** Backslashes and line breaks are escaped, so Properties.load reads the value back unchanged. */
    private static String escape(String value) {
        // Backslashes are doubled first so the ones added for line breaks are not doubled again: a
        // real line break becomes a backslash followed by n.
        return value.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String clean(String s, String def) {
        if (s == null) return def;
        s = s.trim();
        // A whitespace-only value counts as missing and keeps the default.
        return s.isEmpty() ? def : s;
    }

    private static boolean bool(Properties p, String key, boolean def) {
        String v = p.getProperty(key);
        // Boolean.parseBoolean accepts only "true" in any case; any other present value, such as
        // "yes", becomes false rather than the default.
        return v == null ? def : Boolean.parseBoolean(v.trim());
    }

    private static int integer(Properties p, String key, int def) {
        try {
            // A missing key parses "" and throws, so it falls through to the default just like
            // text that is not a number.
            return Integer.parseInt(p.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Corner corner(String s, Corner def) {
        if (s == null) return def;
        try {
            // Matching ignores case and surrounding spaces, so " bottom_left " selects
            // BOTTOM_LEFT.
            return Corner.valueOf(s.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    private static int clamp(int v, int lo, int hi) {
        // The value is capped at hi and then raised to lo, so clamp(150, 0, 100) gives 100 and
        // clamp(-5, 0, 100) gives 0.
        return Math.max(lo, Math.min(hi, v));
    }
}
