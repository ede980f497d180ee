// Stand-in for Minecraft (stubs/, not the game): literal or translated text with appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.locale.Language;

public class Component implements FormattedText {
    private final String text;
    private final boolean translated;
    private final List<Component> siblings;

    private Component(String text, boolean translated, List<Component> siblings) {
        this.text = text;
        this.translated = translated;
        this.siblings = siblings;
    }

    public static Component literal(String text) {
        return new Component(text, false, List.of());
    }

    /** Resolved from the en_us lang files when read; an unknown key reads as the key. */
    public static Component translatable(String key) {
        return new Component(key, true, List.of());
    }

    public static Component empty() {
        return literal("");
    }

    /** This text followed by {@code next}. */
    public Component append(Component next) {
        List<Component> parts = new ArrayList<>(siblings);
        parts.add(next);
        return new Component(text, translated, parts);
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(translated ? Language.getInstance().getOrDefault(text) : text);
        for (Component c : siblings) {
            sb.append(c.getString());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
