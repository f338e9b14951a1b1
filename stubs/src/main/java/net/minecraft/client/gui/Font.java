// Stand-in for Minecraft's net.minecraft.client.gui.Font: a fixed-width font that measures and wraps text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Every glyph advances this many pixels (five wide plus one of spacing). */
    private static final int ADVANCE = 6;

    public final int lineHeight = 9;

    /**
     * Every char counts, so formatting codes and surrogate pairs add six pixels each, whereas the
     * game skips formatting codes and measures each glyph's own width.
     */
    public int width(String text) {
        return text.length() * ADVANCE;
    }

    /** Wraps the text at spaces into lines no wider than maxWidth; a longer word is broken. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / ADVANCE);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (joined.length() <= perLine) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) {
                    lines.add(FormattedCharSequence.forward(line, Style.EMPTY));
                }
                while (word.length() > perLine) {
                    lines.add(FormattedCharSequence.forward(word.substring(0, perLine), Style.EMPTY));
                    word = word.substring(perLine);
                }
                line = word;
            }
            lines.add(FormattedCharSequence.forward(line, Style.EMPTY));
        }
        return lines;
    }
}
