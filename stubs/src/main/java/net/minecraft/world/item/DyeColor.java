// Stand-in for Minecraft's net.minecraft.world.item.DyeColor: the sixteen dye colours.
package net.minecraft.world.item;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.material.MapColor;

/**
 * Each colour here keeps only its serialized name and map colour, while Minecraft's DyeColor also
 * carries a numeric id and texture, firework and text colours.
 */
public enum DyeColor implements StringRepresentable {
    WHITE("white", MapColor.SNOW),
    ORANGE("orange", MapColor.COLOR_ORANGE),
    MAGENTA("magenta", MapColor.COLOR_MAGENTA),
    LIGHT_BLUE("light_blue", MapColor.COLOR_LIGHT_BLUE),
    YELLOW("yellow", MapColor.COLOR_YELLOW),
    LIME("lime", MapColor.COLOR_LIGHT_GREEN),
    PINK("pink", MapColor.COLOR_PINK),
    GRAY("gray", MapColor.COLOR_GRAY),
    LIGHT_GRAY("light_gray", MapColor.COLOR_LIGHT_GRAY),
    CYAN("cyan", MapColor.COLOR_CYAN),
    PURPLE("purple", MapColor.COLOR_PURPLE),
    BLUE("blue", MapColor.COLOR_BLUE),
    BROWN("brown", MapColor.COLOR_BROWN),
    GREEN("green", MapColor.COLOR_GREEN),
    RED("red", MapColor.COLOR_RED),
    BLACK("black", MapColor.COLOR_BLACK);

    private final String name;
    private final MapColor mapColor;

    DyeColor(String name, MapColor mapColor) {
        this.name = name;
        this.mapColor = mapColor;
    }

    /** The colour with this id; white for an unknown id. */
    public static DyeColor byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : WHITE;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public MapColor getMapColor() {
        return mapColor;
    }
}
