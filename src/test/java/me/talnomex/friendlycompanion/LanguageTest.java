/*
 * Cycles the settings screen's language button until Spanish is chosen, checks the Spanish labels,
 * presses Done, and expects the join greeting and the speech language in Spanish.
 */
package me.talnomex.friendlycompanion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs 3 and 9: the language button relabels the settings screen and the companion's lines. */
class LanguageTest {

    @Test
    void languageButtonRelabelsTheScreenAndTheCompanionSpeaksIt() {
        FriendlyCompanion core = TestHost.start();
        TestHost.MC.setScreen(TestHost.settings(null));
        // At most seven presses, so the loop ends even if Spanish never comes up; the assertion
        // below then fails.
        for (int i = 0; i < 7 && !"es".equals(core.config().language); i++) {
            TestHost.click(6);
        }
        assertTrue(TestHost.texts().containsAll(List.of("Ajustes", "Idioma: Español", "Listo")));
        TestHost.click(8);
        TestHost.join("Mundo");
        TestHost.ticks(4);
        String greeting = core.brain().bubble(System.currentTimeMillis()).text;
        assertTrue(TestHost.phrases("es", "greet.first").contains(greeting), greeting);
        assertEquals("es", core.speech().language());
    }
}
