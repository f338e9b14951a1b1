/*
 * Lists the glass choices as a block-state value and maps each one to and from a vanilla pane item
 * id. pane builds the id from the dye name, and fromPane finds the constant whose built id
 * matches.
 */
package com.galnetec.explorerstent.block;

import java.util.Locale;

import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.DyeColor;

/** The pane a window is glazed with: plain glass, or one of the stained panes. */
public enum WindowGlass implements StringRepresentable {
    CLEAR(null),
    WHITE(DyeColor.WHITE),
    ORANGE(DyeColor.ORANGE),
    MAGENTA(DyeColor.MAGENTA),
    LIGHT_BLUE(DyeColor.LIGHT_BLUE),
    YELLOW(DyeColor.YELLOW),
    LIME(DyeColor.LIME),
    PINK(DyeColor.PINK),
    GRAY(DyeColor.GRAY),
    LIGHT_GRAY(DyeColor.LIGHT_GRAY),
    CYAN(DyeColor.CYAN),
    PURPLE(DyeColor.PURPLE),
    BLUE(DyeColor.BLUE),
    BROWN(DyeColor.BROWN),
    GREEN(DyeColor.GREEN),
    RED(DyeColor.RED),
    BLACK(DyeColor.BLACK);

    /**
     * Null only for CLEAR, which pane turns into the plain glass pane.
     */
    private final DyeColor color;

    WindowGlass(DyeColor color) {
        this.color = color;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** For example, RED gives minecraft:red_stained_glass_pane and CLEAR minecraft:glass_pane. */
    public Identifier pane() {
        return Identifier.withDefaultNamespace(
                color == null ? "glass_pane" : color.getSerializedName() + "_stained_glass_pane");
    }

    public static WindowGlass fromPane(Identifier pane) {
        // Builds and compares each constant's id in declaration order, returning the first match.
        for (WindowGlass glass : values()) if (glass.pane().equals(pane)) return glass;
        // Unmatched panes fall back to CLEAR rather than failing.
        return CLEAR;
    }
}
