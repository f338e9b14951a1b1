// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: literal or translated text with a style.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** Stand-in: the translation key, or null for literal text. */
    public String key() {
        return key;
    }

    /** Stand-in: the translation arguments. */
    public Object[] args() {
        return args.clone();
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) style = style.applyFormat(format);
        return this;
    }

    public MutableComponent withStyle(Style style) {
        // Replaces the whole style; Minecraft's withStyle(Style) merges the given style over the
        // current one.
        this.style = style;
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public String getString() {
        return literal != null ? literal : Language.getInstance().format(key, args);
    }

    @Override
    public MutableComponent copy() {
        return new MutableComponent(literal, key, args).withStyle(style);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(c.literal, literal) && Objects.equals(c.key, key)
                && Arrays.equals(c.args, args) && c.style.equals(style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, Arrays.hashCode(args), style);
    }

    @Override
    public String toString() {
        return getString();
    }
}
