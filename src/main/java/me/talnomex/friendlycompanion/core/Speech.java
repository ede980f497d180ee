package me.talnomex.friendlycompanion.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Loads speech lines from a plain {@code key = option1 | option2 | ...}
 * text file bundled with the mod (one file per language), so writers add or translate lines
 * without touching code. Resolution falls back from the player's language to English; within a
 * line, options are split on {@code |} and one is picked at random, avoiding picking the same
 * option twice in a row.
 */
public final class Speech {

    /**
     * May stay empty, e.g. for English or an unknown language; every lookup then goes to fallback.
     */
    private final Map<String, List<String>> primary = new HashMap<>();
    private String language = "en";
    private final Map<String, List<String>> fallback = new HashMap<>();
    private final Map<String, String> lastPicked = new HashMap<>();

    public Speech(String languageCode) {
        // English is always the fallback.
        load("en", fallback);
        setLanguage(languageCode);
    }

    /**
     * Switch the primary language. Accepts a Minecraft-style code ("es_es", "fr_fr", "ja_jp")
     * and collapses it to the two-letter file family; unknown families fall back to English.
     */
    public void setLanguage(String languageCode) {
        String lang = normalise(languageCode);
        primary.clear();
        // Reset before trying, so an unknown family leaves primary empty and reports "en".
        language = "en";
        // English is never loaded into primary; the fallback already holds it.
        if (!lang.equals("en") && exists(lang)) {
            load(lang, primary);
            language = lang;
        }
    }

    public String language() {
        return language;
    }

    /** Whether a phrase file ships for this language family ("es", "pt", ...). */
    public static boolean exists(String lang) {
        try (InputStream in = Speech.class.getResourceAsStream(
                "/assets/friendlycompanion/phrases/" + lang + ".txt")) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Build from in-memory text: the given text is the primary language (if non-null) and
     * {@code fallbackText} is the fallback.
     */
    public static Speech fromText(String primaryText, String fallbackText) {
        // Skips resource loading. fallbackText must be non-null, because parse splits it directly.
        Speech s = new Speech(null, true);
        parse(fallbackText, s.fallback);
        if (primaryText != null) parse(primaryText, s.primary);
        return s;
    }

    /** Internal no-load constructor used by {@link #fromText}. */
    private Speech(String ignored, boolean empty) {}

    /** "es_es" / "es-ES" / "Pt_BR" -> "es" / "pt"; null or blank -> "en". */
    public static String normalise(String code) {
        if (code == null || code.isEmpty()) return "en";
        String c = code.toLowerCase(Locale.ROOT).replace('-', '_');
        int us = c.indexOf('_');
        // Keeps text before the first underscore: "pt_br" gives "pt". A code starting with an
        // underscore is kept whole.
        return us > 0 ? c.substring(0, us) : c;
    }

    private static void load(String lang, Map<String, List<String>> target) {
        String path = "/assets/friendlycompanion/phrases/" + lang + ".txt";
        try (InputStream in = Speech.class.getResourceAsStream(path)) {
            if (in == null) return;
            StringBuilder sb = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null) sb.append(line).append('\n');
            }
            parse(sb.toString(), target);
        } catch (IOException ignored) {
        }
    }

    static void parse(String text, Map<String, List<String>> target) {
        // \R splits on \n, \r\n and other line breaks.
        for (String raw : text.split("\\R")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int eq = line.indexOf('=');
            // Lines with no '=' or an empty key are skipped.
            if (eq <= 0) continue;
            String key = line.substring(0, eq).trim();
            List<String> options = new ArrayList<>();
            for (String opt : line.substring(eq + 1).split("\\|")) {
                String o = opt.trim();
                if (!o.isEmpty()) options.add(o);
            }
            // A later line with the same key replaces the earlier one. A key with no non-empty
            // options is dropped, so lookups fall through to fallback.
            if (!options.isEmpty()) target.put(key, options);
        }
    }

    public boolean has(String key) {
        return primary.containsKey(key) || fallback.containsKey(key);
    }

    /** A single line (first option) with {key} substitutions; falls back to {@code def}. */
    public String text(String key, String def, Map<String, String> vars) {
        List<String> options = primary.get(key);
        if (options == null) options = fallback.get(key);
        // Always the first option. This does not touch lastPicked.
        String t = options == null ? def : options.get(0);
        if (vars != null) {
            for (Map.Entry<String, String> e : vars.entrySet()) {
                t = t.replace("{" + e.getKey() + "}", e.getValue());
            }
        }
        return t;
    }

    public String text(String key, String def) {
        return text(key, def, null);
    }

    /** Pick one option at random (avoiding an immediate repeat) and fill {key} placeholders. */
    public String pick(String key, Random rng, Map<String, String> vars) {
        List<String> options = primary.get(key);
        if (options == null) options = fallback.get(key);
        // Returns null for an unknown key, unlike text(), which returns def.
        if (options == null) return null;
        String chosen = options.get(rng.nextInt(options.size()));
        if (options.size() > 1 && chosen.equals(lastPicked.get(key))) {
            // On a repeat it steps to the next option cyclically: with three options, a repeated
            // last one wraps to the first.
            chosen = options.get((options.indexOf(chosen) + 1) % options.size());
        }
        // Stores the option before substitution, so different vars cannot defeat the repeat check.
        lastPicked.put(key, chosen);
        if (vars != null) {
            for (Map.Entry<String, String> e : vars.entrySet()) {
                chosen = chosen.replace("{" + e.getKey() + "}", e.getValue());
            }
        }
        return chosen;
    }
}
