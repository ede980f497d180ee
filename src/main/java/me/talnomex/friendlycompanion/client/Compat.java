package me.talnomex.friendlycompanion.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Reflective access to game members whose names differ between versions.
 * Each accessor probes candidate names once and caches the hit.
 */
final class Compat {

    private Compat() {
    }

    // ---- Client-world time of day ----

    private static Method timeMethod;
    private static boolean timeLookedUp;

    /** Client-side time of day (ticks), or -1 when unavailable. */
    static long dayTime(ClientLevel level) {
        try {
            if (!timeLookedUp) {
                timeLookedUp = true;
                for (String name : new String[]{"getDefaultClockTime", "getDayTime"}) {
                    try {
                        timeMethod = level.getClass().getMethod(name);
                        break;
                    } catch (NoSuchMethodException ignored) {
                    }
                }
            }
            if (timeMethod == null) {
                return -1;
            }
            Object value = timeMethod.invoke(level);
            return value instanceof Number n ? n.longValue() : -1;
        } catch (ReflectiveOperationException | RuntimeException e) {
            timeMethod = null;
            return -1;
        }
    }

    // ---- Crosshair target ----

    private static Field hitResultField;
    private static boolean hitLookedUp;

    /**
     * The block the crosshair is on, as an id — only when it lies within
     * {@link Reach}. Null when not targeting a block (air, a mob) or it
     * can't be read.
     */
    static String targetBlockId(Minecraft mc, ClientLevel level) {
        try {
            if (!hitLookedUp) {
                hitLookedUp = true;
                try {
                    hitResultField = Minecraft.class.getField("hitResult");
                } catch (NoSuchFieldException e) {
                    hitResultField = null;
                }
            }
            if (hitResultField == null) {
                return null;
            }
            Object hit = hitResultField.get(mc);
            if (!(hit instanceof HitResult hr) || hr.getType() != HitResult.Type.BLOCK) {
                return null;
            }
            BlockPos pos = ((BlockHitResult) hr).getBlockPos();
            if (!Reach.contains(mc.player, pos)) {
                return null;
            }
            return BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            hitResultField = null;
            return null;
        }
    }

    // ---- Screen / HUD plumbing ----

    private static Method setScreenMethod;
    private static Object setScreenOwner;
    private static boolean setLookedUp;

    private static void lookupSetScreen(Minecraft mc) {
        if (setLookedUp) {
            return;
        }
        setLookedUp = true;
        // Scan Minecraft and its gui handler for a single-Screen-arg setScreen.
        for (Object owner : new Object[]{mc, mc.gui}) {
            if (owner == null) {
                continue;
            }
            for (Method m : owner.getClass().getMethods()) {
                if (m.getName().equals("setScreen") && m.getParameterCount() == 1
                        && m.getParameterTypes()[0].isAssignableFrom(Screen.class)) {
                    setScreenMethod = m;
                    setScreenOwner = owner;
                    return;
                }
            }
        }
    }

    private static void set(Minecraft mc, Screen screen) {
        try {
            lookupSetScreen(mc);
            if (setScreenMethod != null) {
                setScreenMethod.invoke(setScreenOwner, screen);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    /**
     * The currently open screen, read from Minecraft or its gui handler
     * through a {@code screen}/{@code getScreen} method or a {@code screen}
     * field. Null when none is open or it can't be read.
     */
    static Object currentScreen(Minecraft mc) {
        for (Object owner : new Object[]{mc, mc.gui}) {
            if (owner == null) {
                continue;
            }
            try {
                for (String name : new String[]{"screen", "getScreen"}) {
                    try {
                        return owner.getClass().getMethod(name).invoke(owner);
                    } catch (NoSuchMethodException ignored) {
                    }
                }
                return owner.getClass().getField("screen").get(owner);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
        return null;
    }

    /** Show {@code screen} over whatever is open. */
    static void openScreen(Minecraft mc, Screen screen) {
        set(mc, screen);
    }

    static void closeScreen(Minecraft mc) {
        set(mc, null);
    }

    /** The screen's widgets, via Fabric's screen API. */
    static List<AbstractWidget> widgets(Screen screen) {
        return Screens.getWidgets(screen);
    }

    // ---- HUD auto-hide (F1 / hideGui) ----

    private static Field hideField;
    private static Method hideMethod;
    private static boolean hideInverted, hideLookedUp;

    static boolean hudHidden(Minecraft mc) {
        try {
            Object s = mc.options;
            if (s == null) {
                return false;
            }
            if (!hideLookedUp) {
                hideLookedUp = true;
                Class<?> type = s.getClass();
                try {
                    hideField = type.getField("hideGui");
                } catch (ReflectiveOperationException e) {
                    // No hideGui field: probe boolean getters; "y" marks a
                    // "visible" getter whose result must be inverted.
                    for (String[] probe : new String[][]{
                            {"hideGui", "n"}, {"hudHidden", "n"}, {"isHudHidden", "n"},
                            {"isHudVisible", "y"}, {"hudVisible", "y"}}) {
                        try {
                            Method m = type.getMethod(probe[0]);
                            if (m.getReturnType() == boolean.class) {
                                hideMethod = m;
                                hideInverted = probe[1].equals("y");
                                break;
                            }
                        } catch (ReflectiveOperationException ignored) {
                        }
                    }
                }
            }
            if (hideField != null) {
                return hideField.getBoolean(s);
            }
            if (hideMethod == null) {
                return false;
            }
            boolean val = (Boolean) hideMethod.invoke(s);
            return hideInverted ? !val : val;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /**
     * A stable identity for the currently loaded world: the save-folder
     * name for an integrated server, or the multiplayer address.
     * {@code null} when neither can be read.
     */
    static String worldKey(Minecraft mc) {
        try {
            Object server = Minecraft.class.getMethod("getSingleplayerServer").invoke(mc);
            if (server != null) {
                Class<?> res = Class.forName("net.minecraft.world.level.storage.LevelResource");
                Object root = res.getField("ROOT").get(null);
                Object path = server.getClass().getMethod("getWorldPath", res).invoke(server, root);
                Path p = ((Path) path).toAbsolutePath().normalize().getFileName();
                return "sp:" + (p == null ? "world" : p.toString());
            }
            Object info = Minecraft.class.getMethod("getCurrentServer").invoke(mc);
            if (info == null) {
                return null;
            }
            Object ip = info.getClass().getField("ip").get(info);
            return ip == null ? null : "mp:" + ip.toString().toLowerCase(Locale.ROOT);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

}
