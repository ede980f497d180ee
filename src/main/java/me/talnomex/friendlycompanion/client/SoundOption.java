/*
 * Listens to every screen's post-init event and, only on the screen whose title equals the
 * translated Sound settings title, adds a companion volume control bound to config.soundVolume
 * (0–100) and config.sounds. It prefers adding an option row to that screen's OptionsList and
 * otherwise places the nested Slider directly. Either way, it registers a config save for when
 * that screen is removed, since changes to the value only update config in memory.
 */
package me.talnomex.friendlycompanion.client;

import me.talnomex.friendlycompanion.FriendlyCompanion;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Adds a companion sound volume slider to the vanilla Sound settings screen. Falls back to a
 * compact widget if the options list isn't found.
 */
final class SoundOption {
  private static final String LABEL_KEY = "options.friendlycompanion.sounds";
  private static final String SCREEN_TITLE_KEY = "options.sounds.title";

  private SoundOption() {}

  static void register(FriendlyCompanion core) {
    ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> attach(core, screen, width));
  }

  private static void attach(FriendlyCompanion core, Screen screen, int width) {
    // Matches by the current translation of the title.
    String expected = Component.translatable(SCREEN_TITLE_KEY).getString();
    if (!screen.getTitle().getString().equals(expected)) {
      return;
    }
    for (GuiEventListener child : screen.children()) {
      if (child instanceof OptionsList options) {
        options.addBig(option(core));
        ScreenEvents.remove(screen).register(s -> core.saveConfig());
        return;
      }
    }
    // Fallback placement beside the centred 200-wide button area at the bottom: at width 640, half
    // is 320, w is 150 and x is 62.
    int half = width / 2;
    int w = Math.min(150, half - 100 - 16);
    int x = half - 100 - 8 - w;
    int y = screen.height - 27;
    // On narrow screens (width 400 gives w = 84), it moves to the top-left corner with w =
    // min(150, half - 80), which is 120.
    if (w < 90) {
      w = Math.min(150, half - 80);
      x = 6;
      y = 6;
    }
    Slider slider = new Slider(core, x, y, w);
    Compat.widgets(screen).add(slider);
    ScreenEvents.remove(screen).register(s -> core.saveConfig());
  }

  private static OptionInstance<Double> option(FriendlyCompanion core) {
    return new OptionInstance<>(
        LABEL_KEY,
        value -> null,
        (caption, value) ->
            Component.translatable(LABEL_KEY)
                .append(Component.literal(": " + Math.round(value * 100) + "%")),
        OptionInstance.UnitDouble.INSTANCE,
        core.config().soundVolume / 100.0,
        value -> {
          // Maps the 0..1 option value to a whole percent, for example 0.456 to 46; at 0 the
          // sounds flag turns off.
          int percent = (int) Math.round(value * 100);
          core.config().soundVolume = percent;
          core.config().sounds = percent > 0;
          if (percent > 0) core.sound("tab");
        });
  }

  static final class Slider extends AbstractSliderButton {
    private final FriendlyCompanion core;
    private long lastPreview;

    Slider(FriendlyCompanion core, int x, int y, int width) {
      super(x, y, width, 20, Component.empty(), core.config().soundVolume / 100.0);
      this.core = core;
      updateMessage();
    }

    @Override
    protected void updateMessage() {
      int percent = (int) Math.round(value * 100);
      setMessage(
          Component.translatable(LABEL_KEY)
              .append(Component.literal(": " + percent + "%")));
    }

    @Override
    protected void applyValue() {
      int percent = (int) Math.round(value * 100);
      core.config().soundVolume = percent;
      core.config().sounds = percent > 0;
      long now = System.currentTimeMillis();
      // Limits the preview sound to one every 160 ms while the slider is dragged.
      if (percent > 0 && now - lastPreview > 160) {
        lastPreview = now;
        core.sound("tab");
      }
    }
  }
}
