/*
 * Builds an in-game settings screen where each button flips or cycles one field of the shared
 * Config, rewrites its own label and saves the config straight away. Labels come from helper
 * methods that read the current config and pass the shown value to the speech text lookup.
 * Changing the language also reapplies it and rebuilds every widget, so all labels are read again.
 * Closing saves once more and reopens the screen that launched this one.
 */
package me.talnomex.friendlycompanion.client;

import java.util.HashMap;
import java.util.Map;

import me.talnomex.friendlycompanion.FriendlyCompanion;
import me.talnomex.friendlycompanion.core.Config;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class SettingsScreen extends Screen {
  /**
   * Kept parallel to LANGUAGE_NAMES by index; the language button steps through this order and
   * wraps from the last entry back to "auto".
   */
  private static final String[] LANGUAGES = {"auto", "en", "es", "pt", "fr", "de", "it"};
  private static final String[] LANGUAGE_NAMES = {"", "English", "Español", "Português",
      "Français", "Deutsch", "Italiano"};
  private static final Config.Corner[] CORNERS = Config.Corner.values();

  private final Screen parent;
  private final FriendlyCompanion core;

  SettingsScreen(Screen parent, FriendlyCompanion core) {
    super(Component.literal("FriendlyCompanion"));
    this.parent = parent;
    this.core = core;
  }

  /**
   * Every label goes through here with its value as the only variable, under the key "a", which
   * the English defaults place with {a}.
   */
  private String text(String key, String def, String value) {
    Map<String, String> vars = new HashMap<>();
    vars.put("a", value);
    return core.speech().text(key, def, vars);
  }

  private String onOff(boolean on) {
    return core.speech().text(on ? "ui.set.on" : "ui.set.off", on ? "On" : "Off");
  }

  /**
   * The scan starts at 1, so "auto" and a null or unknown code all get the localized Auto label;
   * for example, "de" gives Deutsch.
   */
  private String languageName(String code) {
    for (int i = 1; i < LANGUAGES.length; i++) {
      if (LANGUAGES[i].equals(code)) return LANGUAGE_NAMES[i];
    }
    return core.speech().text("ui.set.language.auto", "Auto");
  }

  private Component enabledLabel() {
    return Component.literal(text("ui.set.enabled", "Companion: {a}", onOff(core.config().enabled)));
  }

  private Component bubblesLabel() {
    return Component.literal(
        text("ui.set.bubbles", "Speech bubbles: {a}", onOff(core.config().showBubbles)));
  }

  private Component cornerLabel() {
    Config.Corner corner = core.config().corner;
    return Component.literal(
        text(
            "ui.set.corner",
            "Corner: {a}",
            core.speech().text("ui.set.corner." + corner.name(), corner.name())));
  }

  private Component scaleLabel() {
    return Component.literal(text("ui.set.scale", "Size: {a}", String.valueOf(core.config().scale)));
  }

  private Component chatterLabel() {
    int level = core.config().chatter;
    return Component.literal(
        text("ui.set.chatter", "Chatter: {a}", core.speech().text("ui.set.chatter." + level, String.valueOf(level))));
  }

  private Component languageLabel() {
    return Component.literal(
        text("ui.set.language", "Language: {a}", languageName(core.config().language)));
  }

  @Override
  protected void init() {
    Config cfg = core.config();
    // Two columns with an 8-pixel gap, centred on the screen: at width 400, colW is 150, left is
    // 46 and right is 204.
    int colW = Math.min(150, (width - 24) / 2);
    int gap = 8;
    int left = width / 2 - colW - gap / 2;
    int right = width / 2 + gap / 2;
    int rowH = 24;
    // Centres the five 24-pixel rows, but never starts above 34, so the title at top - 20 keeps a
    // margin; at height 240, top is 66.
    int top = Math.max(34, (height - rowH * 5) / 2 + 6);

    Component title = Component.literal(core.speech().text("ui.set.title", "Settings"));
    int tw = font.width(title);
    addRenderableWidget(
        new StringWidget(width / 2 - tw / 2, top - 20, tw, 9, title, font));

    addRenderableWidget(
        Button.builder(
                enabledLabel(),
                b -> {
                  cfg.enabled = !cfg.enabled;
                  b.setMessage(enabledLabel());
                  core.saveConfig();
                })
            .bounds(left, top, colW, 20)
            .build());
    addRenderableWidget(
        Button.builder(
                bubblesLabel(),
                b -> {
                  cfg.showBubbles = !cfg.showBubbles;
                  b.setMessage(bubblesLabel());
                  core.saveConfig();
                })
            .bounds(right, top, colW, 20)
            .build());
    addRenderableWidget(
        Button.builder(
                cornerLabel(),
                b -> {
                  // Steps to the next enum constant and wraps from the last one back to the first.
                  cfg.corner = CORNERS[(cfg.corner.ordinal() + 1) % CORNERS.length];
                  b.setMessage(cornerLabel());
                  core.saveConfig();
                })
            .bounds(left, top + rowH, colW, 20)
            .build());
    addRenderableWidget(
        Button.builder(
                scaleLabel(),
                b -> {
                  // Cycles the size through 1 to 6: 3 becomes 4 and 6 becomes 1, and a stored 0
                  // becomes 1.
                  cfg.scale = (cfg.scale % 6) + 1;
                  b.setMessage(scaleLabel());
                  core.saveConfig();
                })
            .bounds(right, top + rowH, colW, 20)
            .build());
    addRenderableWidget(
        Button.builder(
                chatterLabel(),
                b -> {
                  // Cycles 0, 1, 2, 3 and back to 0; the label looks up ui.set.chatter.N and falls
                  // back to the bare number.
                  cfg.chatter = (cfg.chatter + 1) % 4;
                  b.setMessage(chatterLabel());
                  core.saveConfig();
                })
            .bounds(left, top + rowH * 2, colW, 20)
            .build());
    addRenderableWidget(
        Button.builder(
                languageLabel(),
                b -> {
                  // If the stored code matches no entry, index stays 0 and the next language
                  // chosen is "en".
                  int index = 0;
                  for (int i = 0; i < LANGUAGES.length; i++) {
                    if (LANGUAGES[i].equals(cfg.language)) index = i;
                  }
                  cfg.language = LANGUAGES[(index + 1) % LANGUAGES.length];
                  core.saveConfig();
                  // Applies the language before rebuilding, because rebuildWidgets runs init again
                  // and every label is re-read in the new language, so no setMessage is needed
                  // here.
                  core.applyLanguage();
                  rebuildWidgets();
                })
            .bounds(right, top + rowH * 2, colW, 20)
            .build());
    // A volume slider that spans both columns plus the gap, using the same widget SoundOption
    // falls back to.
    addRenderableWidget(new SoundOption.Slider(core, left, top + rowH * 3, colW * 2 + gap));

    Component done = Component.literal(core.speech().text("ui.set.done", "Done"));
    addRenderableWidget(
        Button.builder(done, b -> onClose())
            .bounds(width / 2 - 100, top + rowH * 4 + 6, 200, 20)
            .build());
  }

  @Override
  public void onClose() {
    // Saves even though every button already saves, because the slider writes its changes to
    // config without saving.
    core.saveConfig();
    Compat.openScreen(minecraft, parent);
  }

}
