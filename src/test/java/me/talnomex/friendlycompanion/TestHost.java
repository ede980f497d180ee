package me.talnomex.friendlycompanion;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

/** Plays the Fabric host's part on the stand-in, as the example does. Each test class runs in its own JVM. */
final class TestHost {
    static final Minecraft MC = Minecraft.getInstance();
    static Path gameDir;

    private TestHost() {
    }

    /** Loads the mod through fabric.mod.json's "client" entrypoint, in a new game dir. */
    static FriendlyCompanion start() {
        try {
            gameDir = Files.createTempDirectory("fc-game");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return start(gameDir);
    }

    static FriendlyCompanion start(Path dir) {
        gameDir = dir;
        FabricLoader.getInstance().setGameDir(dir);
        for (ClientModInitializer m : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            m.onInitializeClient();
        }
        return FriendlyCompanion.get();
    }

    /** The screen that Mod Menu's config button opens. */
    static Screen settings(Screen parent) {
        return FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0)
                .getModConfigScreenFactory().create(parent);
    }

    /** Joins a single-player world folder: plains, grass under the player "Alex" at (0.5, 64, 0.5). */
    static ClientLevel join(String world) {
        ClientLevel level = new ClientLevel("minecraft:overworld");
        level.setBlock(new BlockPos(0, 63, 0), block("minecraft:grass_block"));
        LocalPlayer player = new LocalPlayer("Alex");
        player.setPos(0.5, 64, 0.5);
        MC.joinSingleplayer(gameDir.resolve("saves").resolve(world), level, player);
        return level;
    }

    static Block block(String id) {
        return BuiltInRegistries.BLOCK.register(id, new Block());
    }

    /** Client ticks as fast as they run. */
    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            MC.tick();
        }
    }

    /** Client ticks at 20 a second for {@code millis} of wall-clock time. */
    static void play(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            MC.tick();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Only the HUD layers, on a clear 1:1 frame. */
    static GuiGraphicsExtractor hud() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, 1);
        MC.gui.render(g, DeltaTracker.ZERO);
        return g;
    }

    /** Bounds {minX, minY, maxX, maxY} (inclusive) of the drawn pixels, or null for none. */
    static int[] drawn(GuiGraphicsExtractor g) {
        int[] b = null;
        for (int y = 0; y < g.guiHeight(); y++) {
            for (int x = 0; x < g.guiWidth(); x++) {
                if ((g.pixel(x, y) >>> 24) != 0) {
                    b = b == null ? new int[]{x, y, x, y}
                            : new int[]{Math.min(b[0], x), Math.min(b[1], y), Math.max(b[2], x), Math.max(b[3], y)};
                }
            }
        }
        return b;
    }

    /** Texts drawn on the next full frame. */
    static List<String> texts() {
        return MC.renderFrame(-1, -1).texts;
    }

    static void click(int childIndex) {
        AbstractWidget w = (AbstractWidget) MC.screen.children().get(childIndex);
        MC.click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
    }

    /** A click on a slider at {@code value} (0..1) of its track. */
    static void slide(AbstractWidget slider, double value) {
        MC.click(slider.getX() + 4 + (slider.getWidth() - 8) * value, slider.getY() + 5);
    }

    /** After 12 more ticks: were these notes played in a row since the last look? */
    static boolean played(String... notes) {
        ticks(12);
        return java.util.Collections.indexOfSubList(sounds(), List.of(notes)) >= 0;
    }

    /** Sounds played since the last call, as "instrument pitch volume" ("chime 1.50 0.30"). */
    static List<String> sounds() {
        List<String> out = new ArrayList<>();
        for (SoundInstance s : MC.getSoundManager().played) {
            String id = s.getLocation().path();
            out.add(String.format("%s %.2f %.2f", id.substring(id.lastIndexOf('.') + 1), s.getPitch(), s.getVolume()));
        }
        MC.getSoundManager().played.clear();
        return out;
    }

    /** The shipped options of these keys in phrases/<lang>.txt, {pet} and {player} filled. */
    static List<String> phrases(String lang, String... keys) {
        List<String> out = new ArrayList<>();
        try (var in = TestHost.class.getResourceAsStream("/assets/friendlycompanion/phrases/" + lang + ".txt")) {
            for (String line : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).split("\n")) {
                int eq = line.indexOf('=');
                if (!line.startsWith("#") && eq > 0 && List.of(keys).contains(line.substring(0, eq).trim())) {
                    for (String o : line.substring(eq + 1).split("\\|")) {
                        out.add(o.trim().replace("{pet}", "Lumi").replace("{player}", "Alex"));
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
