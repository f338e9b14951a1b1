// Stand-in for Minecraft's net.minecraft.network.chat.Component: a piece of chat text.
package net.minecraft.network.chat;

public interface Component {
    /** The text as read, translations resolved through the language files. */
    String getString();

    Style getStyle();

    MutableComponent copy();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }
}
