/*
 * Names the table's three cells as block-state values, serialized as the lowercase constant name,
 * such as right_end.
 */
package com.galnetec.explorerstent.block;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** The three cells of the L-shaped Explorer's Crafting Table. */
public enum ExplorersCraftingTablePart implements StringRepresentable {
    CORNER,
    RIGHT_END,
    BACK_END;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
