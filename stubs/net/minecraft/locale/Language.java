// Stand-in for Minecraft (stubs/, not the game): English text for translation keys, read from
// assets/<mod id>/lang/en_us.json of every mod on the classpath.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;

public final class Language {
    private static Language instance;
    private final Map<String, String> strings = new HashMap<>();

    private Language() {
        // The game's own English strings that the stand-in screens show.
        strings.put("options.sounds.title", "Music & Sounds");
        strings.put("soundCategory.master", "Master Volume");
        strings.put("gui.done", "Done");
        // Reads only each mod's en_us file, whatever language is selected; the game loads the
        // selected language from all resource packs.
        for (JsonObject mod : FabricLoader.getInstance().mods()) {
            String path = "assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
            try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
                if (in != null) {
                    JsonObject lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    lang.entrySet().forEach(e -> strings.put(e.getKey(), e.getValue().getAsString()));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return strings.getOrDefault(key, key);
    }
}
