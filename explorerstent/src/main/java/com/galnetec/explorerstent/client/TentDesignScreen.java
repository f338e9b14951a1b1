/*
 * Draws the tent design container screen: a bevelled panel, the drawing grid, the result box and
 * the player inventory slots. Every background pass and every label pass re-parses the grid with
 * TentDesign.fromGrid(menu.gridItems()), so no parse result is kept between frames. Cells the
 * parsed design marks INSIDE get a translucent green tint. The status text is a ready message, the
 * parse error, or a hint. Grid slots draw their items at GRID_ITEM_SCALE, and isHovering shrinks
 * their hit box to match, so what is drawn and what responds to the cursor stay the same size.
 */
package com.galnetec.explorerstent.client;

import com.galnetec.explorerstent.menu.TentDesignMenu;
import com.galnetec.explorerstent.tent.TentDesign;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * The tent design view: a 15x15 drawing grid beside a 9x4 inventory.
 *
 * <p>Vanilla-like styling: bevels, dark slots, grey tones. The grid uses a compact cell size
 * and draws its items scaled down to fit; the status text shrinks to fit its column.
 */
public class TentDesignScreen extends AbstractContainerScreen<TentDesignMenu> {
    /**
     * Colours are ARGB; INSIDE_TINT and HIGHLIGHT have partial alpha so the slot and item beneath
     * still show.
     */
    private static final int BACKGROUND = 0xFFC6C6C6;
    private static final int SHADOW = 0xFF555555;
    private static final int LIGHT = 0xFFFFFFFF;
    private static final int SLOT_DARK = 0xFF373737;
    private static final int SLOT_FILL = 0xFF8B8B8B;
    private static final int INSIDE_TINT = 0x5530C030;
    private static final int HIGHLIGHT = 0x80FFFFFF;
    private static final int TEXT = 0xFF404040;
    private static final int ERROR_TEXT = 0xFFA02020;
    private static final int READY_TEXT = 0xFF207020;

    /** Items in the grid are drawn at this scale so they fit the 12-pixel cells. */
    private static final float GRID_ITEM_SCALE = 0.625F;

    public TentDesignScreen(final TentDesignMenu menu, final Inventory inventory, final Component title) {
        // Fixes the image size at 368 by 206 pixels; the base screen derives leftPos and topPos
        // from these values to centre the panel.
        super(menu, inventory, title, 368, 206);
        this.titleLabelX = 8;
        this.inventoryLabelX = TentDesignMenu.INVENTORY_X;
        // This y also bounds the status text in extractLabels: it gets 113 - 2 - 58 = 53 pixels of
        // height.
        this.inventoryLabelY = 113;
    }

    @Override
    public void extractBackground(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
                                  final float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        final int left = this.leftPos;
        final int top = this.topPos;
        bevel(graphics, left, top, this.imageWidth, this.imageHeight, LIGHT, SHADOW, BACKGROUND);

        final TentDesign.Result design = TentDesign.fromGrid(this.menu.gridItems());
        final int cell = TentDesignMenu.CELL;
        for (int y = 0; y < TentDesign.SIZE; y++) {
            for (int x = 0; x < TentDesign.SIZE; x++) {
                // Each cell box starts one pixel up and left of the slot position, so its 1-pixel
                // border sits just outside the slot's area.
                final int cellX = left + TentDesignMenu.GRID_X + x * cell - 1;
                final int cellY = top + TentDesignMenu.GRID_Y + y * cell - 1;
                // Passing the dark colour as "light" and white as "shadow" inverts the bevel, so
                // cells look sunken.
                bevel(graphics, cellX, cellY, cell, cell, SLOT_DARK, LIGHT, SLOT_FILL);
                // design() is null whenever the grid does not parse into a design; then no cell is
                // tinted.
                if (design.design() != null && design.design().cell(x, y) == TentDesign.Cell.INSIDE) {
                    graphics.fill(cellX + 1, cellY + 1, cellX + cell - 1, cellY + cell - 1,
                            INSIDE_TINT);
                }
            }
        }
        // A 26-pixel box starting 5 pixels before the result slot leaves 5 pixels on each side of
        // a 16-pixel item.
        bevel(graphics, left + TentDesignMenu.RESULT_X - 5, top + TentDesignMenu.RESULT_Y - 5, 26, 26,
                SLOT_DARK, LIGHT, SLOT_FILL);

        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 9; x++) {
                // Four rows of nine slots at an 18-pixel pitch, each bevel one pixel up and left
                // of its slot.
                final int slotX = left + TentDesignMenu.INVENTORY_X + x * 18 - 1;
                final int slotY = top + TentDesignMenu.INVENTORY_Y + y * 18 - 1
                        + (y == 3 ? 4 : 0);
                bevel(graphics, slotX, slotY, 18, 18,
                        SLOT_DARK, LIGHT, SLOT_FILL);
            }
        }
    }

    @Override
    protected void extractLabels(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);

        final TentDesign.Result design = TentDesign.fromGrid(this.menu.gridItems());
        final Component message;
        final int color;
        // The status is chosen in order: a parsed design wins, then a parse error, then the hint
        // for an empty or incomplete grid.
        if (design.design() != null) {
            // Upper floors, add-on rooms and tents each have their own ready message.
            message = Component.translatable(design.design().isUpper() ? "gui.explorerstent.upper.ready"
                    : design.design().isAddOn() ? "gui.explorerstent.room.ready" : "gui.explorerstent.tent.ready",
                    design.design().footprintSize());
            // The ready message receives footprintSize() as its translation argument.
            color = READY_TEXT;
        } else if (design.error() != null) {
            message = design.error();
            color = ERROR_TEXT;
        } else {
            message = Component.translatable("gui.explorerstent.tent.hint");
            color = TEXT;
        }

        final int textX = TentDesignMenu.RIGHT_X;
        final int maxWidth = 162;
        final int top = 58;
        // Room is the height between the text's top and 2 pixels above the inventory label.
        final int room = this.inventoryLabelY - 2 - top;
        float scale = 1.0F;
        List<FormattedCharSequence> lines = this.font.split(message, maxWidth);
        // Shrink the text until it fits above the inventory label.
        while (lines.size() * (this.font.lineHeight + 1) * scale > room && scale > 0.5F) {
            // Example: if the message wraps to 6 lines, they need 6 * (lineHeight + 1) pixels;
            // with a line height of 9 that is 60 > 53, so the scale drops to 0.95 and the text is
            // re-wrapped. The loop stops once the lines fit or the scale reaches about one half.
            scale -= 0.05F;
            // Wrapping at maxWidth / scale keeps each line about 162 pixels wide on screen once
            // the pose scales it down.
            lines = this.font.split(message, (int) (maxWidth / scale));
        }

        graphics.pose().pushMatrix();
        // Translate first, then scale, so scaling shrinks the text toward its top-left anchor at
        // (RIGHT_X, 58) instead of moving it.
        graphics.pose().translate(textX, top);
        graphics.pose().scale(scale, scale);
        int y = 0;
        for (final FormattedCharSequence line : lines) {
            graphics.text(this.font, line, 0, y, color, false);
            y += this.font.lineHeight + 1;
        }
        graphics.pose().popMatrix();
    }

    /** A 1px bevel around a filled rectangle: one colour on the top-left edges, another on the bottom-right. */
    private static void bevel(final GuiGraphicsExtractor graphics, final int x, final int y, final int width,
                              final int height, final int light, final int shadow, final int fill) {
        // The fill comes first and the edges are drawn over it. The light edges stop one pixel
        // short and the shadow edges start one pixel in, so the top-right and bottom-left corner
        // pixels keep the fill colour.
        graphics.fill(x, y, x + width, y + height, fill);
        graphics.fill(x, y, x + width - 1, y + 1, light);
        graphics.fill(x, y, x + 1, y + height - 1, light);
        graphics.fill(x + 1, y + height - 1, x + width, y + height, shadow);
        graphics.fill(x + width - 1, y + 1, x + width, y + height, shadow);
    }

    @Override
    protected void extractSlot(final GuiGraphicsExtractor graphics, final Slot slot, final int mouseX, final int mouseY) {
        // Only grid slots get the scaled drawing; all other slots fall through to the normal path.
        if (!TentDesignMenu.isGridSlot(slot)) {
            super.extractSlot(graphics, slot, mouseX, mouseY);
            return;
        }
        if (slot == this.hoveredSlot) {
            // Hover highlight sized to the scaled-down item.
            final int size = 10;
            // A size of 10 is 16 * 0.625, the on-screen size of a scaled grid item.
            graphics.fill(slot.x, slot.y, slot.x + size, slot.y + size, HIGHLIGHT);
        }
        // Render grid items scaled down about the slot's corner.
        graphics.pose().pushMatrix();
        // Translating to the corner, scaling, then translating back scales about the slot corner.
        // For example, a point at slot.x + 16 lands at slot.x + 10, while slot.x itself stays put.
        graphics.pose().translate(slot.x, slot.y);
        graphics.pose().scale(GRID_ITEM_SCALE, GRID_ITEM_SCALE);
        graphics.pose().translate(-slot.x, -slot.y);
        super.extractSlot(graphics, slot, mouseX, mouseY);
        graphics.pose().popMatrix();
    }

    @Override
    protected boolean isHovering(final int x, final int y, final int width, final int height,
                                  final double mouseX, final double mouseY) {
        // Grid cells only catch the cursor over their scaled-down item area.
        if (width == 16 && height == 16 && isGridCell(x, y)) {
            return super.isHovering(x, y, 10, 10, mouseX, mouseY);
        }
        return super.isHovering(x, y, width, height, mouseX, mouseY);
    }

    private static boolean isGridCell(final int x, final int y) {
        // The position must lie inside the grid bounds and sit a whole number of CELL steps from
        // the grid origin, so only cell corners match.
        return x >= TentDesignMenu.GRID_X && x < 188
                && y >= TentDesignMenu.GRID_Y && y < 198
                && (x - TentDesignMenu.GRID_X) % TentDesignMenu.CELL == 0
                && (y - TentDesignMenu.GRID_Y) % TentDesignMenu.CELL == 0;
    }
}
