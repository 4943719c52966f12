// Stand-in for Minecraft's TagParser (class_2522): parses the SNBT the tag classes write.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;

public class class_2522 {
    private static final String BARE = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-.+";
    private final String s;
    private int i;

    private class_2522(String s) {
        this.s = s;
    }

    public static class_2487 method_10718(String text) throws CommandSyntaxException {
        class_2522 p = new class_2522(text);
        class_2520 tag = p.value();
        p.skipWs();
        if (!(tag instanceof class_2487 c)) throw p.error("Expected a compound tag");
        if (p.i < text.length()) throw p.error("Unexpected trailing data");
        return c;
    }

    private CommandSyntaxException error(String msg) {
        return new CommandSyntaxException(msg + " at position " + i);
    }

    private void skipWs() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private char peek() throws CommandSyntaxException {
        skipWs();
        if (i >= s.length()) throw error("Unexpected end of input");
        return s.charAt(i);
    }

    private boolean accept(char c) {
        skipWs();
        if (i < s.length() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!accept(c)) throw error("Expected '" + c + "'");
    }

    private String word() {
        skipWs();
        int start = i;
        while (i < s.length() && BARE.indexOf(s.charAt(i)) >= 0) i++;
        return s.substring(start, i);
    }

    private String quoted() throws CommandSyntaxException {
        char q = s.charAt(i++);
        StringBuilder b = new StringBuilder();
        while (i < s.length()) {
            char c = s.charAt(i++);
            if (c == q) return b.toString();
            // Any escaped character is kept here; Minecraft's parser accepts only an escaped
            // backslash or the closing quote, and throws on any other escape.
            if (c == '\\' && i < s.length()) c = s.charAt(i++);
            b.append(c);
        }
        throw error("Unterminated string");
    }

    private class_2520 value() throws CommandSyntaxException {
        char c = peek();
        if (c == '"' || c == '\'') return new class_2519(quoted());
        if (c == '{') {
            i++;
            class_2487 tag = new class_2487();
            if (accept('}')) return tag;
            do {
                char k = peek();
                String key = k == '"' || k == '\'' ? quoted() : word();
                if (key.isEmpty()) throw error("Expected a key");
                expect(':');
                tag.put(key, value());
            } while (accept(','));
            expect('}');
            return tag;
        }
        // Only int arrays: no tag class here writes any other list.
        if (c == '[') {
            // Minecraft also reads plain lists and [B; and [L; arrays, but here any '[' not
            // followed by I; throws.
            if (!s.startsWith("I;", ++i)) throw error("Expected an int array");
            i += 2;
            List<Integer> ints = new ArrayList<>();
            if (!accept(']')) {
                do {
                    String w = word();
                    try {
                        ints.add(Integer.parseInt(w));
                    } catch (NumberFormatException e) {
                        throw error("Expected an int, got '" + w + "'");
                    }
                } while (accept(','));
                expect(']');
            }
            return new class_2495(ints.stream().mapToInt(Integer::intValue).toArray());
        }
        return primitive(word());
    }

    private class_2520 primitive(String w) throws CommandSyntaxException {
        if (w.isEmpty()) throw error("Expected a value");
        if (w.equals("true") || w.equals("false")) return new class_2514((byte) (w.equals("true") ? 1 : 0));
        String body = w.substring(0, w.length() - 1);
        try {
            // Suffixed words go straight to Java parsing, so forms such as Infinityf or NaNd
            // become numbers here; Minecraft's patterns leave them as strings.
            switch (Character.toLowerCase(w.charAt(w.length() - 1))) {
                case 'b': return new class_2514(Byte.parseByte(body));
                case 's': return new class_2514(Short.parseShort(body));
                case 'l': return new class_2514(Long.parseLong(body));
                case 'f': return new class_2514(Float.parseFloat(body));
                case 'd': return new class_2514(Double.parseDouble(body));
                default:
            }
            if (w.matches("[-+]?\\d+")) return new class_2514(Integer.parseInt(w));
            // A number with an exponent but no dot, such as 1e5, becomes a double here; Minecraft
            // needs a dot and keeps it as a string.
            if (w.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) return new class_2514(Double.parseDouble(w));
        } catch (NumberFormatException e) {
            // not a number: a bare string
        }
        return new class_2519(w);
    }
}
