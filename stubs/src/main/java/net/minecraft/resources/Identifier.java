// Stand-in for Minecraft's net.minecraft.resources.Identifier: a validated namespace:path id.
package net.minecraft.resources;

public final class Identifier {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * Invalid ids throw IllegalArgumentException in this stub, where Minecraft throws its own id
     * exception class instead.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        Identifier id = tryBuild(namespace, path);
        if (id == null) throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
        return id;
    }

    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    public static Identifier parse(String text) {
        Identifier id = tryParse(text);
        if (id == null) throw new IllegalArgumentException("Invalid id: " + text);
        return id;
    }

    /** {@code ns:path}, or {@code path} in the default namespace; null when invalid. */
    public static Identifier tryParse(String text) {
        if (text == null) return null;
        int colon = text.indexOf(':');
        if (colon < 0) return tryBuild(DEFAULT_NAMESPACE, text);
        return tryBuild(colon == 0 ? DEFAULT_NAMESPACE : text.substring(0, colon), text.substring(colon + 1));
    }

    public static Identifier tryBuild(String namespace, String path) {
        if (namespace == null || path == null || namespace.isEmpty() || path.isEmpty()) return null;
        for (char c : namespace.toCharArray()) if (!validChar(c, false)) return null;
        for (char c : path.toCharArray()) if (!validChar(c, true)) return null;
        return new Identifier(namespace, path);
    }

    private static boolean validChar(char c, boolean slash) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || slash && c == '/';
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    public String toLanguageKey(String type) {
        return type + "." + namespace + "." + path.replace('/', '.');
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
