package me.talnomex.friendlycompanion.core;

import java.nio.file.Path;
import java.util.Set;

import me.talnomex.friendlycompanion.album.AlbumCategory;

/**
 * The few Minecraft-version-specific things the companion needs: building the {@link Snapshot}
 * from the live game, turning engine ids into display names, and where to write files. Kept as
 * an interface so the rest of the logic stays independent of the game version.
 */
public interface GameProbe {

    /** Fill {@code out} from the live game. */
    void fill(Snapshot out, boolean scanEntities, boolean scanInventory);

    /** Human name for an engine id, e.g. "diamond_sword" -> "Diamond Sword". */
    String displayName(AlbumCategory category, String id);

    /** The complete set of things in a category, or null if the engine has no way to list it. */
    Set<String> universe(AlbumCategory category);

    /** Where to read config and write album files. */
    Path configDir();

    /** True when the HUD is hidden. */
    boolean hudHidden();

    /** Log through the engine's logger. */
    void log(String message);

    /**
     * The player's selected Minecraft language code, or null if the engine can't say.
     * Lets the companion follow the game's language on "auto".
     */
    default String languageCode() { return null; }

    /** Play a small sound cue at the given 0..1 volume. */
    default void playSound(String cue, float volume) {}

    /** Per-frame tick for the companion's sounds. */
    default void tickSounds() {}
}
