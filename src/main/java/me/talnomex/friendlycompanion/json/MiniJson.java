/*
 * Parses JSON text by recursive descent over a single cursor: value() picks object, array, string,
 * literal or number from the next character, and nested containers call back into it, each reader
 * leaving the cursor just past what it consumed. Any failure throws with the cursor position.
 * Writing is a separate static walk over maps, iterables and scalars, and values produced by
 * parsing write out in a form that parses back to equal values.
 */
package me.talnomex.friendlycompanion.json;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Just enough JSON for the album save files: objects become insertion-ordered
 * maps, arrays lists, whole numbers Long and other numbers Double. Malformed
 * text throws an {@link IllegalArgumentException}.
 */
public final class MiniJson {

    private final String s;
    /**
     * Index of the next unread character; it only moves forward and may equal s.length(), where
     * peek() yields 0.
     */
    private int pos;

    private MiniJson(String s) {
        this.s = s;
    }

    /** Parses text whose top-level value must be an object. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> parseObject(String text) {
        MiniJson p = new MiniJson(text);
        p.skipSpace();
        // Rejects a valid non-object top level such as [1]; empty text fails here too, since
        // peek() returns 0.
        if (p.peek() != '{') throw p.error("Expected an object");
        Object value = p.value();
        p.skipSpace();
        // For "{} {}" the second object is left unread and this throws.
        if (p.pos < p.s.length()) throw p.error("Trailing text");
        return (Map<String, Object>) value;
    }

    /** Writes maps, lists, numbers, booleans, strings and null as JSON text. */
    public static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    // --- parsing ----------------------------------------------------------------

    private Object value() {
        skipSpace();
        char c = peek();
        switch (c) {
            case '{': return object();
            case '[': return array();
            case '"': return string();
            case 't': return literal("true", Boolean.TRUE);
            case 'f': return literal("false", Boolean.FALSE);
            case 'n': return literal("null", null);
            default:
                if (c == '-' || (c >= '0' && c <= '9')) return number();
                throw error("Unexpected character");
        }
    }

    private Map<String, Object> object() {
        Map<String, Object> map = new LinkedHashMap<>();
        pos++; // '{'
        skipSpace();
        // The empty case comes first because the loop demands a key before any closing brace.
        if (peek() == '}') {
            pos++;
            return map;
        }
        while (true) {
            skipSpace();
            // An unquoted key as in {a: 1} fails here, and so does a trailing comma, since after
            // ',' the loop comes back here and meets '}'.
            if (peek() != '"') throw error("Expected a key");
            String key = string();
            skipSpace();
            expect(':');
            // A repeated key replaces the earlier value but keeps its first position, as
            // LinkedHashMap does.
            map.put(key, value());
            skipSpace();
            if (peek() == ',') {
                pos++;
            } else {
                expect('}');
                return map;
            }
        }
    }

    private List<Object> array() {
        List<Object> list = new ArrayList<>();
        pos++; // '['
        skipSpace();
        // A trailing comma as in [1,] fails in value(), which meets ']' where a value must begin.
        if (peek() == ']') {
            pos++;
            return list;
        }
        while (true) {
            list.add(value());
            skipSpace();
            if (peek() == ',') {
                pos++;
            } else {
                expect(']');
                return list;
            }
        }
    }

    private String string() {
        pos++; // opening quote
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos >= s.length()) throw error("Unterminated string");
            char c = s.charAt(pos++);
            if (c == '"') return sb.toString();
            // Raw control characters such as a literal newline must arrive escaped.
            if (c < 0x20) throw error("Control character in string");
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (pos >= s.length()) throw error("Unterminated escape");
            char e = s.charAt(pos++);
            switch (e) {
                case '"': case '\\': case '/': sb.append(e); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'u':
                    if (pos + 4 > s.length()) throw error("Short unicode escape");
                    try {
                        sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                    } catch (NumberFormatException ex) {
                        throw error("Bad unicode escape");
                    }
                    pos += 4;
                    break;
                default: throw error("Bad escape");
            }
        }
    }

    private Object number() {
        int start = pos;
        if (peek() == '-') pos++;
        int digits = skipDigits();
        if (digits == 0) throw error("Expected a digit");
        boolean whole = true;
        // Any fraction or exponent makes the result a Double, so 3e2 reads as 300.0 although its
        // value is whole.
        if (peek() == '.') {
            pos++;
            whole = false;
            if (skipDigits() == 0) throw error("Expected a digit");
        }
        if (peek() == 'e' || peek() == 'E') {
            pos++;
            whole = false;
            if (peek() == '+' || peek() == '-') pos++;
            if (skipDigits() == 0) throw error("Expected a digit");
        }
        String text = s.substring(start, pos);
        if (whole) {
            try {
                // Whole forms within long range stay exact, e.g. 12345678901 comes back as a Long.
                return Long.parseLong(text);
            } catch (NumberFormatException tooBig) {
                // Beyond long range: kept as a double.
            }
        }
        return Double.parseDouble(text);
    }

    private int skipDigits() {
        int start = pos;
        while (pos < s.length() && s.charAt(pos) >= '0' && s.charAt(pos) <= '9') pos++;
        return pos - start;
    }

    private Object literal(String word, Object value) {
        if (!s.startsWith(word, pos)) throw error("Unknown literal");
        pos += word.length();
        return value;
    }

    private void expect(char c) {
        if (peek() != c) throw error("Expected '" + c + "'");
        pos++;
    }

    /** The current character, or 0 at the end of the text. */
    private char peek() {
        // 0 matches none of the characters the readers ask for, so running out of text becomes
        // their ordinary error rather than an index exception.
        return pos < s.length() ? s.charAt(pos) : 0;
    }

    private void skipSpace() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    /**
     * Returned rather than thrown so callers write throw error(...); for "{} {}" the message is
     * "Trailing text at 3".
     */
    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException(what + " at " + pos);
    }

    // --- writing ----------------------------------------------------------------

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof String) {
            quote(sb, (String) v);
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            // Keys follow the map's iteration order, so a LinkedHashMap from parseObject keeps its
            // order through a round trip.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                // String.valueOf writes any key as its text, a null key as "null".
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Iterable) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Iterable<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else {
            quote(sb, v.toString());
        }
    }

    private static void quote(StringBuilder sb, String str) {
        sb.append('"');
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }
}
