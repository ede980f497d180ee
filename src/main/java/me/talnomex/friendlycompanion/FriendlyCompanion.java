package me.talnomex.friendlycompanion;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import me.talnomex.friendlycompanion.album.Album;
import me.talnomex.friendlycompanion.album.AlbumCategory;
import me.talnomex.friendlycompanion.core.CompanionBrain;
import me.talnomex.friendlycompanion.core.Config;
import me.talnomex.friendlycompanion.core.GameProbe;
import me.talnomex.friendlycompanion.core.Knowledge;
import me.talnomex.friendlycompanion.core.Profile;
import me.talnomex.friendlycompanion.core.Snapshot;
import me.talnomex.friendlycompanion.core.Speech;
import me.talnomex.friendlycompanion.cosmetics.Cosmetics;
import me.talnomex.friendlycompanion.json.MiniJson;
import me.talnomex.friendlycompanion.render.AlbumView;
import me.talnomex.friendlycompanion.render.Canvas;
import me.talnomex.friendlycompanion.render.CompanionRenderer;
import me.talnomex.friendlycompanion.render.SpriteSheet;

/**
 * Central object of Friendly Companion. One instance per game client; it
 * wires together the album, the profile, the companion's brain and the
 * renderer, and talks to the game through the {@link GameProbe} bridge.
 */
public final class FriendlyCompanion {
    /**
     * Identifier for the mod itself, not for any single world or save file.
     */
    public static final String MOD_ID = "friendlycompanion";

    /** Re-evaluate every this many ticks. */
    private static final int UPDATE_EVERY = 4;
    private static final int ENTITY_SCAN_EVERY = 8;
    private static final int INVENTORY_SCAN_EVERY = 40;
    private static final long SAVE_EVERY_MS = 30_000L;

    /**
     * Holds the single instance created by init(); get() returns null until then.
     */
    private static FriendlyCompanion instance;

    private final GameProbe probe;
    private final Config config;
    private final Speech speech;
    private final Album album = new Album();
    private final Profile profile = new Profile();
    private final CompanionBrain brain;
    private final CompanionRenderer renderer;
    private final Snapshot snapshot = new Snapshot();

    /** Per-world album storage directory; the save file is per world. */
    private final Path worldsDir;
    private Path saveFile;
    private String worldKey;

    private final Path configFile;

    private final Map<String, String> nameCache = new HashMap<>();
    private final Map<AlbumCategory, Set<String>> universeCache = new LinkedHashMap<>();

    private long tickCount;
    private long lastSaveAt;
    private long lastSavedXp = -1;
    private boolean wasInWorld;

    private FriendlyCompanion(GameProbe probe) {
        this.probe = probe;
        Path dir = probe.configDir();
        // No config directory means nothing is ever read from or written to disk: configFile and
        // saveFile stay null, and save() returns early.
        this.configFile = dir == null ? null : dir.resolve("friendlycompanion.properties");
        this.worldsDir = dir == null ? null : dir.resolve("friendlycompanion").resolve("worlds");

        this.config = Config.load(configFile);
        if (configFile != null && !Files.exists(configFile)) {
            config.save(configFile);   // first run -> write the defaults out
        }

        this.speech = new Speech(wantedLanguage());

        // Optional art override: <config>/friendlycompanion/companion.png
        Path spriteOverride = dir == null ? null : dir.resolve("friendlycompanion").resolve("companion.png");
        this.renderer = new CompanionRenderer(SpriteSheet.load(spriteOverride, probe));
        this.brain = new CompanionBrain(new Random(), speech, album, profile, config,
                this::displayName, c -> universe(c).size());
        // Set before the first frame so the saved look is shown straight away.
        this.renderer.setLook(config);

        brain.setCueSink(this::sound); // the brain cues; the probe voices them

        // Saves on JVM exit. This runs on its own thread, which is why save() and switchWorld() are
        // synchronized: the hook never writes a half-switched world.
        Runtime.getRuntime().addShutdownHook(new Thread(this::save, "FriendlyCompanion-save"));
    }

    /**
     * Synchronized so two early callers cannot build two instances. Later calls ignore their probe
     * and return the first instance.
     */
    public static synchronized FriendlyCompanion init(GameProbe probe) {
        if (instance == null) instance = new FriendlyCompanion(probe);
        return instance;
    }

    public static FriendlyCompanion get() {
        return instance;
    }

    // --- language ------------------------------------------------------------

    private String wantedLanguage() {
        String lang = config.language;
        if (lang == null || lang.equals("auto")) {
            lang = probe.languageCode();
            if (lang == null || lang.isEmpty()) lang = Locale.getDefault().getLanguage();
        }
        return lang;
    }

    public void applyLanguage() {
        refreshLanguage();
    }

    private void refreshLanguage() {
        String want = Speech.normalise(wantedLanguage());
        String have = speech.language();
        // "en" always counts as present; a missing language is not switched to
        // while "en" is already active.
        boolean missing = !Speech.exists(want) && !want.equals("en");
        if (!want.equals(have) && !(missing && have.equals("en"))) {
            speech.setLanguage(want);
            // Display names are language-dependent, so cached ones are dropped on every switch.
            nameCache.clear();
        }
    }

    /** A short companion cue; only plays while sounds are switched on. */
    public void sound(String cue) {
        if (config.sounds && config.soundVolume > 0) {
            // A volume of 50 plays at 0.5.
            probe.playSound(cue, config.soundVolume / 100f);
        }
    }

    // --- public surface for the UI -------------------------------------------

    public Config config() { return config; }

    public void saveConfig() { config.save(configFile); }

    public Speech speech() { return speech; }

    public Album album() { return album; }

    public Profile profile() { return profile; }

    public CompanionBrain brain() { return brain; }

    public CompanionRenderer renderer() { return renderer; }

    public AlbumView newAlbumView() { return new AlbumView(this); }

    // --- naming ---------------------------------------------------------------

    /** Player-facing name for an entry, falling back to a prettified id. Cached. */
    public String displayName(AlbumCategory c, String id) {
        String key = c.key() + "|" + id;
        // The key joins category and id, so the same id in two categories is cached twice.
        // Fallback names are cached too, so a failed lookup is not retried until the cache is
        // cleared by a language or world switch.
        return nameCache.computeIfAbsent(key, k -> {
            String n = null;
            try {
                n = probe.displayName(c, id);
            } catch (Throwable ignored) {
            }
            return n == null || n.isEmpty() ? prettify(id) : n;
        });
    }

    /** Everything a category could possibly contain, built-in plus registries. */
    public Set<String> universe(AlbumCategory c) {
        // Built once per category and kept. If the registry lookup throws, only the built-in set
        // is cached.
        return universeCache.computeIfAbsent(c, k -> {
            Set<String> s = new LinkedHashSet<>(Knowledge.builtInUniverse(k));
            try {
                s.addAll(probe.universe(k));
            } catch (Throwable ignored) {
            }
            return s;
        });
    }

    /** Capitalise a registry id for display: "creeper" -> "Creeper". */
    public static String prettify(String id) {
        // After Knowledge.path, underscores and slashes become spaces and each word is
        // capitalised. A path of "stone_bricks" becomes "Stone Bricks".
        String path = Knowledge.path(id).replace('_', ' ').replace('/', ' ');
        StringBuilder sb = new StringBuilder();
        boolean up = true;
        for (char ch : path.toCharArray()) {
            sb.append(up ? Character.toUpperCase(ch) : ch);
            up = ch == ' ';
        }
        return sb.toString();
    }

    // --- per-tick logic --------------------------------------------------------

    public void tick() {
        // Sounds tick on every game tick, even ones skipped below and while the companion is off,
        // where the album and settings still play theirs.
        probe.tickSounds();
        if (!config.enabled) return;

        tickCount++;

        if (tickCount % 100 == 0) refreshLanguage();
        if (tickCount % UPDATE_EVERY != 0) return;

        long now = System.currentTimeMillis();
        try {
            boolean scanEntities = tickCount % ENTITY_SCAN_EVERY == 0;
            boolean scanInventory = tickCount % INVENTORY_SCAN_EVERY == 0;
            // Cleared before each fill so an inventory result from an earlier pass is not read as
            // fresh.
            snapshot.inventoryScanned = false;
            probe.fill(snapshot, scanEntities, scanInventory);

            // Album files are per world: a new world means a new file.
            if (snapshot.inWorld) {
                // A null or empty world key still gets a file, under "default".
                String key = snapshot.worldKey == null || snapshot.worldKey.isEmpty()
                        ? "default" : snapshot.worldKey;
                if (!key.equals(worldKey)) switchWorld(key);
            }

            brain.update(snapshot, now);

            // Cosmetic goals are only checked while in a world.
            if (snapshot.inWorld && tickCount % INVENTORY_SCAN_EVERY == 0) {
                checkCosmetics(now);
            }
        } catch (Throwable t) {
            probe.log("Companion update failed: " + t);
        }

        // Persist when leaving a world, or periodically when the album or the
        // XP changed since the last save.
        if (wasInWorld && !snapshot.inWorld) save();
        wasInWorld = snapshot.inWorld;
        // lastSavedXp starts at -1, which differs from any loaded XP, so XP alone can trigger a
        // save once 30 s have passed.
        if (now - lastSaveAt > SAVE_EVERY_MS && (album.isDirty() || profile.xp != lastSavedXp)) {
            save();
        }
    }

    public void renderHud(Canvas canvas) {
        if (!config.enabled || !snapshot.inWorld || probe.hudHidden()) return;
        renderer.renderHud(canvas, brain, config, System.currentTimeMillis());
    }

    // --- closet -----------------------------------------------------------------

    public boolean isUnlocked(Cosmetics.Item item) {
        return item.need == Cosmetics.Need.FREE || config.unlocked.contains(item.key());
    }

    public boolean isEquipped(Cosmetics.Item item) {
        switch (item.kind) {
            case SKIN:
                return config.skin.equals(item.id);
            case HAT:
                return config.hat.equals(item.id);
            default:
                // Covers every kind other than SKIN and HAT.
                return config.effect.equals(item.id);
        }
    }

    /** Wear a cosmetic. Only unlocked ones can be worn. */
    public boolean equip(Cosmetics.Item item) {
        if (!isUnlocked(item)) return false;
        switch (item.kind) {
            case SKIN:
                config.skin = item.id;
                break;
            case HAT:
                config.hat = item.id;
                break;
            default:
                config.effect = item.id;
                break;
        }
        // Written at once so the choice survives a crash.
        saveConfig();
        return true;
    }

    public String cosmeticName(Cosmetics.Item item) {
        return speech.text(item.nameKey(), prettify(item.id));
    }

    /** Unlock everything whose goal is met and let the companion cheer about it. */
    private void checkCosmetics(long now) {
        // Everything met in one pass is unlocked together, then saved once and announced once.
        List<Cosmetics.Item> fresh = new ArrayList<>();
        for (Cosmetics.Item item : Cosmetics.all()) {
            if (!isUnlocked(item) && Cosmetics.met(item, album)) {
                config.unlocked.add(item.key());
                fresh.add(item);
            }
        }
        if (fresh.isEmpty()) return;
        saveConfig();

        Map<String, String> vars = new HashMap<>();
        // One unlock names the item through "a". Several give only their count through "n".
        if (fresh.size() == 1) {
            vars.put("a", cosmeticName(fresh.get(0)));
            brain.announce("cosmetic.new", vars, now);
        } else {
            vars.put("n", String.valueOf(fresh.size()));
            brain.announce("cosmetic.many", vars, now);
        }
    }

    public void pet() {
        brain.pet(System.currentTimeMillis());
    }

    public void albumOpened() {
        sound("open");
        brain.albumOpened(System.currentTimeMillis());
    }

    // --- persistence ------------------------------------------------------------

    private synchronized void switchWorld(String key) {
        // This must run before clear(): clear() resets the dirty flag, so the outgoing world's
        // changes would otherwise be lost.
        if (worldKey != null) save(); // flush the world we are leaving first
        album.clear();
        profile.reset();
        worldKey = key;
        saveFile = worldsDir == null ? null : worldsDir.resolve(fileFor(key));
        // This is reset before load and set again after it, because load() returns early when no
        // file exists.
        lastSavedXp = -1;
        load();
        lastSavedXp = profile.xp;
        nameCache.clear();
    }

    /** Player-facing name of the current world: the part of its key after the first colon. */
    public String worldLabel() {
        if (worldKey == null) return "";
        int colon = worldKey.indexOf(':');
        // For example, "local:My World" gives "My World". A key with no colon is returned whole.
        return colon >= 0 ? worldKey.substring(colon + 1) : worldKey;
    }

    /** Bounded, filesystem-safe file name for a world key. */
    static String fileFor(String key) {
        StringBuilder sb = new StringBuilder();
        for (char ch : key.toCharArray()) {
            // The 48-character cap keeps the whole name at 62 characters at most, including "-", 8
            // hex digits and ".json".
            if (sb.length() >= 48) break; // cap the sanitised name's length
            // Only ASCII letters and digits, '.' and '-' are kept. Everything else, including
            // non-ASCII letters, becomes '_'.
            sb.append(Character.isLetterOrDigit(ch) && ch < 0x80 || ch == '.' || ch == '-'
                    ? ch : '_');
        }
        // The hash separates worlds whose names sanitise to the same string.
        return sb + "-" + String.format("%08x", key.hashCode()) + ".json";
    }

    private void load() {
        if (saveFile == null || !Files.isRegularFile(saveFile)) return;
        try {
            String text = new String(Files.readAllBytes(saveFile), StandardCharsets.UTF_8);
            Map<String, Object> root = MiniJson.parseObject(text);
            album.loadJson(root.get("album"));
            profile.loadJson(root.get("profile"));
            lastSavedXp = profile.xp;
        } catch (IOException | RuntimeException e) {
            probe.log("Could not read album save (starting fresh): " + e);
            try {
                // The unreadable file is kept as ".broken", because the next save will overwrite
                // the original.
                Files.copy(saveFile, saveFile.resolveSibling(saveFile.getFileName() + ".broken"),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {
            }
        }
    }

    public synchronized void save() {
        if (saveFile == null || worldKey == null) return;
        try {
            Files.createDirectories(saveFile.getParent());
            Map<String, Object> root = new LinkedHashMap<>();
            root.put("version", 2);
            root.put("world", worldKey);
            root.put("profile", profile.toJson());
            root.put("album", album.toJson());
            Path tmp = saveFile.resolveSibling(saveFile.getFileName() + ".tmp");
            // The file is written to a sibling ".tmp" first, so an interrupted write never
            // truncates the existing save.
            Files.write(tmp, MiniJson.write(root).getBytes(StandardCharsets.UTF_8));
            try {
                Files.move(tmp, saveFile, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException atomicFailed) {
                // Some filesystems refuse atomic moves, so this falls back to a plain replace.
                Files.move(tmp, saveFile, StandardCopyOption.REPLACE_EXISTING);
            }
            // The album is only marked clean after the move succeeds, so a failed save is retried
            // later.
            album.markClean();
            lastSavedXp = profile.xp;
            lastSaveAt = System.currentTimeMillis();
        } catch (IOException e) {
            probe.log("Could not save album: " + e);
        }
    }
}
