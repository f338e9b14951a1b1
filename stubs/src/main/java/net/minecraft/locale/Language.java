// Stand-in for Minecraft's net.minecraft.locale.Language: English texts read from assets/<ns>/lang/en_us.json.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, Map<String, String>> byNamespace = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public boolean has(String key) {
        return getOrDefault(key, null) != null;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        String[] parts = key.split("\\.");
        // Only the namespace named by the key's second dot-separated part and minecraft are
        // searched. The game merges every namespace's texts into one table, so there a key is
        // found wherever its text was loaded.
        String text = texts(parts.length > 1 ? parts[1] : "minecraft").get(key);
        if (text == null) text = texts("minecraft").get(key);
        return text != null ? text : fallback;
    }

    /** The text of a key with %s, %d and %n$s filled from the arguments. */
    public String format(String key, Object... args) {
        String pattern = getOrDefault(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int end = i + 1;
            while (end < pattern.length() && Character.isDigit(pattern.charAt(end))) end++;
            int index = next;
            if (end > i + 1 && end + 1 < pattern.length() && pattern.charAt(end) == '$') {
                index = Integer.parseInt(pattern.substring(i + 1, end)) - 1;
                end++;
            } else if (end > i + 1) {
                out.append(c);
                continue;
            }
            char type = pattern.charAt(end);
            if (type == '%') {
                out.append('%');
            } else if (type == 's' || type == 'd') {
                // Here a missing argument gives an empty string and %d is filled like %s. The
                // game's TranslatableContents instead rejects a format type other than s or %, and
                // an argument index outside the arguments.
                out.append(index < args.length ? text(args[index]) : "");
                if (index == next) next++;
            } else {
                out.append(pattern, i, end + 1);
            }
            i = end;
        }
        return out.toString();
    }

    private static String text(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    /** The texts of a namespace (a key's second dot-separated part; the game's own texts are minecraft's). */
    private synchronized Map<String, String> texts(String namespace) {
        return byNamespace.computeIfAbsent(namespace, Language::load);
    }

    private static Map<String, String> load(String namespace) {
        Map<String, String> texts = new HashMap<>();
        try {
            for (URL url : Collections.list(Language.class.getClassLoader()
                    .getResources("assets/" + namespace + "/lang/en_us.json"))) {
                try (InputStream in = url.openStream()) {
                    texts.putAll(parseFlatJson(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return texts;
    }

    /** Reads a JSON object whose values are all strings. */
    static Map<String, String> parseFlatJson(String json) {
        Map<String, String> out = new HashMap<>();
        int[] at = {json.indexOf('{') + 1};
        while (true) {
            int open = json.indexOf('"', at[0]);
            int close = json.indexOf('}', at[0]);
            if (open < 0 || close >= 0 && close < open) return out;
            at[0] = open + 1;
            String name = readString(json, at);
            at[0] = json.indexOf('"', json.indexOf(':', at[0])) + 1;
            out.put(name, readString(json, at));
        }
    }

    private static String readString(String json, int[] at) {
        StringBuilder out = new StringBuilder();
        int i = at[0];
        for (char c = json.charAt(i); c != '"'; c = json.charAt(++i)) {
            if (c == '\\') {
                char e = json.charAt(++i);
                switch (e) {
                    case 'n' -> out.append('\n');
                    case 't' -> out.append('\t');
                    case 'u' -> {
                        out.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                    default -> out.append(e);
                }
            } else {
                out.append(c);
            }
        }
        at[0] = i + 1;
        return out.toString();
    }
}
