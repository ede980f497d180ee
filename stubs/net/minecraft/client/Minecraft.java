// Stand-in for the Minecraft client (stubs/, not the game): the fields and calls the mod uses,
// plus the host's part — joining a world, ticking, drawing a frame and clicking in screens.
package net.minecraft.client;

import java.nio.file.Path;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** GUI size at the default window (854x480) and GUI scale 2. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    public LocalPlayer player;
    public ClientLevel level;
    public final Gui gui = new Gui();
    public final Options options = new Options();
    public HitResult hitResult;
    public Screen screen;
    public final Font font = new Font();

    private ClientPacketListener connection;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private final LanguageManager languageManager = new LanguageManager();
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Replaces the open screen (null closes it): the old one is removed, the new one inited. */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) {
            for (ScreenEvents.Remove l : ScreenEvents.remove(old).listeners()) {
                l.onRemove(old);
            }
        }
        if (next != null) {
            next.init(this, GUI_WIDTH, GUI_HEIGHT);
            for (ScreenEvents.AfterInit l : ScreenEvents.AFTER_INIT.listeners()) {
                l.afterInit(this, next, GUI_WIDTH, GUI_HEIGHT);
            }
        }
    }

    // ---- the host's part ----

    /** Joins a single-player world saved in {@code worldFolder}. */
    public void joinSingleplayer(Path worldFolder, ClientLevel world, LocalPlayer you) {
        join(world, you);
        singleplayerServer = new IntegratedServer(worldFolder);
    }

    /** Joins a multiplayer server at {@code ip}. */
    public void joinServer(String ip, ClientLevel world, LocalPlayer you) {
        join(world, you);
        currentServer = new ServerData(ip, ip);
    }

    private void join(ClientLevel world, LocalPlayer you) {
        disconnect();
        level = world;
        player = you;
        connection = new ClientPacketListener();
    }

    /** Leaves the world, back to the title screen. */
    public void disconnect() {
        level = null;
        player = null;
        hitResult = null;
        connection = null;
        singleplayerServer = null;
        currentServer = null;
    }

    /** One client tick (1/20 s): END_CLIENT_TICK fires. */
    public void tick() {
        for (ClientTickEvents.EndTick l : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            l.onEndTick(this);
        }
    }

    /** One frame: the HUD in a world, then the open screen, with the mouse at (mouseX, mouseY). */
    public GuiGraphicsExtractor renderFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT, 2);
        if (level != null) {
            g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF87B5E8); // sky
            g.fill(0, GUI_HEIGHT * 2 / 3, GUI_WIDTH, GUI_HEIGHT, 0xFF5E9C3A); // grass
            gui.render(g, DeltaTracker.ZERO);
        } else {
            g.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF303040);
        }
        if (screen != null) {
            screen.render(g, mouseX, mouseY, 0f);
        }
        return g;
    }

    /** A left click at GUI coordinates, on the open screen. */
    public void click(double x, double y) {
        if (screen != null) {
            screen.mouseClicked(x, y);
        }
    }
}
