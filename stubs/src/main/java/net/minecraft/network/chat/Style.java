// Stand-in for Minecraft's net.minecraft.network.chat.Style: the colour of a text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color) {
    public static final Style EMPTY = new Style(null);

    public Style applyFormat(ChatFormatting format) {
        // Any format, even bold, becomes the colour here; Minecraft keeps non-colour formats as
        // separate flags.
        return new Style(format);
    }
}
