// The example: the host's part on the stand-in (stubs/, not Minecraft). Loads the mod through
// fabric.mod.json, joins a single-player world, plays about 15 seconds, pets the companion, opens
// the album, the settings and the Sound screen, saves hud.png, album.png, settings.png and
// sounds.png in the game dir (first argument, default run/) and prints the sounds played.
package example;

import java.nio.file.Path;
import java.util.List;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.lwjgl.glfw.GLFW;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws InterruptedException {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        FabricLoader loader = FabricLoader.getInstance();
        loader.setGameDir(gameDir);
        for (ClientModInitializer mod : loader.getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        Minecraft mc = Minecraft.getInstance();

        // A player on grass in the plains, a cow and a zombie in reach, a few items carried.
        ClientLevel world = new ClientLevel("minecraft:overworld");
        world.setBlock(new BlockPos(0, 63, 0), BuiltInRegistries.BLOCK.register("minecraft:grass_block", new Block()));
        LivingEntity cow = new LivingEntity(EntityType.register("minecraft:cow"));
        cow.setPos(2.5, 64, 1.5);
        world.addEntity(cow);
        LivingEntity zombie = new LivingEntity(EntityType.register("minecraft:zombie"));
        zombie.setPos(-3.5, 64, 2.5);
        world.addEntity(zombie);
        LocalPlayer player = new LocalPlayer("Alex");
        player.setPos(0.5, 64, 0.5);
        String[] items = {"minecraft:wooden_pickaxe", "minecraft:bread", "minecraft:torch"};
        for (int i = 0; i < items.length; i++) {
            player.getInventory().setItem(i, new ItemStack(Item.register(items[i]), 1 + i * 7));
        }
        mc.joinSingleplayer(gameDir.resolve("saves").resolve("Example World"), world, player);

        play(mc, 280);
        KeyMapping.click(GLFW.GLFW_KEY_H);
        play(mc, 20);
        mc.renderFrame(-1, -1).save(gameDir.resolve("hud.png"));

        KeyMapping.click(GLFW.GLFW_KEY_J);
        play(mc, 2);
        List<GuiEventListener> album = mc.screen.children();
        clickOn(mc, album.get(1)); // the second tab: Mobs
        play(mc, 4);
        mc.renderFrame(-1, -1).save(gameDir.resolve("album.png"));
        clickOn(mc, album.get(album.size() - 1)); // Close

        ModMenuApi menu = loader.getEntrypoints("modmenu", ModMenuApi.class).get(0);
        mc.setScreen(menu.getModConfigScreenFactory().create(null));
        play(mc, 2);
        mc.renderFrame(-1, -1).save(gameDir.resolve("settings.png"));
        mc.setScreen(new SoundOptionsScreen(null));
        play(mc, 2);
        mc.renderFrame(-1, -1).save(gameDir.resolve("sounds.png"));
        mc.setScreen(null);
        play(mc, 20);
        mc.disconnect(); // leaving the world saves its album
        play(mc, 4);

        System.out.println("Sounds played:");
        for (SoundInstance s : mc.getSoundManager().played) {
            System.out.printf("  %s pitch %.2f volume %.2f%n", s.getLocation(), s.getPitch(), s.getVolume());
        }
        System.out.println("Screenshots and config in " + gameDir.toAbsolutePath());
    }

    /** {@code ticks} client ticks at 20 a second, a frame drawn after each. */
    private static void play(Minecraft mc, int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            long start = System.currentTimeMillis();
            mc.tick();
            mc.renderFrame(-1, -1);
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }

    private static void clickOn(Minecraft mc, GuiEventListener target) {
        AbstractWidget w = (AbstractWidget) target;
        mc.click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
    }
}
