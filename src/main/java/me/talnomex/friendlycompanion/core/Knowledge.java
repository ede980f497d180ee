package me.talnomex.friendlycompanion.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import me.talnomex.friendlycompanion.album.AlbumCategory;

/**
 * Built-in knowledge the companion reasons with. Kept as plain version-neutral string/path sets so
 * it is testable off-game.
 */
public final class Knowledge {

    private Knowledge() {}

    /** Hostile mob ids (path form, no namespace). */
    private static final Set<String> HOSTILE = new HashSet<>(Arrays.asList(
            "zombie", "zombie_villager", "husk", "drowned", "skeleton", "stray", "bogged",
            "wither_skeleton", "creeper", "spider", "cave_spider", "enderman", "endermite",
            "silverfish", "witch", "slime", "magma_cube", "phantom", "pillager", "vindicator",
            "evoker", "ravager", "vex", "blaze", "ghast", "hoglin", "zoglin", "piglin_brute",
            "guardian", "elder_guardian", "shulker", "warden", "wither", "ender_dragon",
            "breeze", "creaking", "illusioner"));
    /** True for a hostile mob id, with or without namespace. */
    public static boolean isHostile(String id) {
        // The namespace is stripped, so "minecraft:zombie" and "zombie" match, and so does the
        // same path under any other namespace.
        return HOSTILE.contains(path(id));
    }

    /** Entity ids that are not creatures and never go into the mobs album. */
    private static final Set<String> NOT_MOBS = new HashSet<>(Arrays.asList(
            "player", "armor_stand", "item", "experience_orb", "arrow", "marker", "item_display"));
    /** A mob id eligible for the per-save album (excludes non-creatures). */
    public static boolean isMobForAlbum(String id) {
        // Anything not excluded counts, including entity ids absent from every list here.
        return id != null && !id.isEmpty() && !NOT_MOBS.contains(path(id));
    }

    /** Block ids that are never collected (nothing, not a discovery). */
    private static final Set<String> BORING_BLOCKS = new HashSet<>(Arrays.asList(
            "air", "cave_air", "void_air"));
    /** True for a block worth collecting per its id. */
    public static boolean isAlbumBlock(String id) {
        return id != null && !id.isEmpty() && !BORING_BLOCKS.contains(path(id));
    }

    /** The rare set, loaded once from rare.txt as "category:id" (path form). */
    private static volatile Set<String> rare;
    private static final Map<AlbumCategory, Set<String>> UNIVERSE = new EnumMap<>(AlbumCategory.class);

    /** The complete built-in set of a category, or an empty set when it has none. */
    public static synchronized Set<String> builtInUniverse(AlbumCategory category) {
        Set<String> set = UNIVERSE.get(category);
        if (set == null) {
            set = new LinkedHashSet<>();
            String file = "/assets/friendlycompanion/data/universe_" + category.key() + ".txt";
            try (InputStream in = Knowledge.class.getResourceAsStream(file)) {
                if (in != null) {
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            line = line.trim();
                            if (line.isEmpty() || line.startsWith("#")) continue;
                            // Bare ids get the "minecraft:" namespace, unlike the rare set, which
                            // stays in path form.
                            set.add(line.contains(":") ? line : "minecraft:" + line);
                        }
                    }
                }
            } catch (IOException ignored) {
            }
            UNIVERSE.put(category, set);
        }
        return set;
    }

    /**
     * Returns the text after the first colon; null gives "".
     */
    public static String path(String id) {
        if (id == null) return "";
        int c = id.indexOf(':');
        return c >= 0 ? id.substring(c + 1) : id;
    }

    /** True when the id is listed as rare for the category in rare.txt. */
    public static boolean isRare(AlbumCategory category, String id) {
        // Lookup key is the category key, a colon and the path form, so rare.txt lines must not
        // carry a namespace on the id.
        return rareSet().contains(category.key() + ":" + path(id));
    }

    /** True for a block worth an "exciting!" reaction (a rare block in rare.txt). */
    public static boolean isExcitingTarget(String blockId) {
        return isRare(AlbumCategory.BLOCK, blockId);
    }

    private static Set<String> rareSet() {
        // Lazy load without a lock: two threads may both build the set and the last write wins.
        // Each set is fully built before it is published through the volatile field.
        Set<String> r = rare;
        if (r == null) {
            r = new HashSet<>();
            try (InputStream in = Knowledge.class.getResourceAsStream("/assets/friendlycompanion/data/rare.txt")) {
                if (in != null) {
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                        String line;
                        while ((line = br.readLine()) != null) {
                            line = line.trim();
                            if (line.isEmpty() || line.startsWith("#")) continue;
                            r.add(line);
                        }
                    }
                }
            } catch (IOException ignored) {
            }
            rare = r;
        }
        return r;
    }
}
