/*
 * Checks Speech's phrase rules with inline texts and with the shipped phrase files. A primary
 * language overrides English key by key. pick avoids repeating the previous option of a key and
 * fills {name} placeholders from a map. Language codes fold to two letters, unsupported ones fall
 * back to English, and every shipped language must define each English key.
 */
package me.talnomex.friendlycompanion.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/** The rules lines rest on: fallback to English, no immediate repeats, placeholders, languages. */
class SpeechTest {

    @Test
    void primaryFallsBackToEnglishPerKey() {
        // In the primary text, b is commented out and c has only blank options, so both fall back
        // to English. An unknown key gives the default, or null from pick.
        Speech s = Speech.fromText("a = hola\n# b = no\nc =   |  ", "a = hi\nb = bye\nc = see you");
        assertEquals("hola", s.text("a", "?"));
        assertEquals("bye", s.text("b", "?"));
        assertEquals("see you", s.text("c", "?"), "a key with no options falls through");
        assertEquals("?", s.text("zzz", "?"));
        assertNull(s.pick("zzz", new Random(), null));
    }

    @Test
    void pickNeverRepeatsTheLastOptionAndFillsPlaceholders() {
        Speech s = Speech.fromText(null, "k = one {n} | two {n}\nsolo = only {pet}");
        Random rng = new Random(3);
        String last = s.pick("k", rng, Map.of("n", "1"));
        // With two options, 20 picks in a row must alternate, each ending in the filled " 1".
        for (int i = 0; i < 20; i++) {
            String next = s.pick("k", rng, Map.of("n", "1"));
            assertNotEquals(last, next);
            last = next;
        }
        assertTrue(last.endsWith(" 1"));
        assertEquals("only Lumi", s.pick("solo", rng, Map.of("pet", "Lumi")));
        assertEquals("only Lumi", s.pick("solo", rng, Map.of("pet", "Lumi")), "one option may repeat");
    }

    @Test
    void languageCodesCollapseAndUnknownOnesStayEnglish() {
        // Region and letter case are dropped, and an empty code becomes en.
        assertEquals("pt", Speech.normalise("Pt-BR"));
        assertEquals("en", Speech.normalise(""));
        Speech s = new Speech("fr_fr");
        assertEquals("fr", s.language());
        // ja_jp is not supported, so the language falls back to en and English UI text is served.
        s.setLanguage("ja_jp");
        assertEquals("en", s.language());
        assertEquals("Done", s.text("ui.set.done", "?"));
    }

    @Test
    void everyLanguageFileHoldsEveryEnglishKey() {
        Set<String> english = keys("en");
        // A size floor, so an empty parse cannot pass the subset check below.
        assertTrue(english.size() > 100);
        for (String lang : new String[]{"es", "pt", "fr", "de", "it"}) {
            Set<String> missing = new TreeSet<>(english);
            missing.removeAll(keys(lang));
            assertEquals(Set.of(), missing, lang);
        }
    }

    private static Set<String> keys(String lang) {
        Map<String, java.util.List<String>> map = new HashMap<>();
        try (var in = SpeechTest.class.getResourceAsStream("/assets/friendlycompanion/phrases/" + lang + ".txt")) {
            // Uses Speech.parse on the raw resource, so keys are read with the same syntax the mod
            // uses.
            Speech.parse(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8), map);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return map.keySet();
    }
}
