// Stand-in for Minecraft's MutableComponent (class_5250): a literal, or a key translated through the en_us.json files.
package net.minecraft;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_5250 implements class_2561 {
    private static final Map<String, String> LANG = load();
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String text;
    private final Object[] args;

    class_5250(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    private static Map<String, String> load() {
        Map<String, String> lang = new HashMap<>();
        for (String ns : new String[]{"minecraft", "galreria"}) {
            try (InputStream in = class_5250.class.getResourceAsStream("/assets/" + ns + "/lang/en_us.json")) {
                if (in == null) continue;
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return lang;
    }

    @Override
    public String getString() {
        if (args == null) return text;
        String format = LANG.getOrDefault(text, text);
        StringBuilder out = new StringBuilder();
        Matcher m = ARG.matcher(format);
        int last = 0, next = 0;
        while (m.find()) {
            out.append(format, last, m.start());
            // Any letter after % counts as a placeholder here, where Minecraft accepts only s; an
            // index past the arguments gives an empty string, so "%2$s" with one argument prints
            // nothing.
            if (m.group(2).equals("%")) {
                out.append('%');
            } else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = i >= 0 && i < args.length ? args[i] : "";
                out.append(arg instanceof class_2561 c ? c.getString() : String.valueOf(arg));
            }
            last = m.end();
        }
        return out.append(format.substring(last)).toString();
    }
}
