package me.talnomex.friendlycompanion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import me.talnomex.friendlycompanion.json.MiniJson;

/** The parser and writer that the album saves rest on. */
class MiniJsonTest {

    @Test
    void escapesAndUnicodeRoundTrip() {
        Map<String, Object> m = MiniJson.parseObject("{\"s\": \"a\\\"b\\\\c\\/d\\n\\t\\u00e9\\u4e2d\"}");
        assertEquals("a\"b\\c/d\n\t\u00e9\u4e2d", m.get("s"));
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("k\"ey", "line\nbreak \u0001 \u00e9");
        assertEquals(w, MiniJson.parseObject(MiniJson.write(w)));
    }

    @Test
    void nestingKeepsOrderAndTypes() {
        Map<String, Object> m = MiniJson.parseObject(
                " {\"z\": {\"b\": [1, -2.5, 3e2, true, false, null, []], \"a\": {}}, \"y\": 12345678901}");
        assertEquals(List.of("z", "y"), List.copyOf(m.keySet()));
        @SuppressWarnings("unchecked")
        Map<String, Object> z = (Map<String, Object>) m.get("z");
        assertEquals(List.of("b", "a"), List.copyOf(z.keySet()));
        assertEquals(Arrays.asList(1L, -2.5, 300.0, true, false, null, List.of()), z.get("b"));
        assertEquals(12345678901L, m.get("y"));
        assertEquals(m, MiniJson.parseObject(MiniJson.write(m)));
    }

    @Test
    void malformedTextThrows() {
        for (String bad : new String[]{"", "[1]", "{", "{\"a\" 1}", "{\"a\": 1,}", "{\"a\": tru}",
                "{\"a\": \"x}", "{\"a\": 01x}", "{\"a\": -}", "{\"a\": \"\\q\"}", "{\"a\": \"\\u12\"}",
                "{} {}", "{a: 1}"}) {
            assertThrows(RuntimeException.class, () -> MiniJson.parseObject(bad), bad);
        }
    }
}
