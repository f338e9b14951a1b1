/*
 * Opens the tent design screen on a crafting table menu and records one frame of drawing into a
 * GuiGraphicsExtractor. The test then counts the filled rectangles, texts and items that frame
 * holds. Rectangles are matched by exact colour and square size, and the status is read from text
 * in the right-hand column below the result. Pieces go into the menu through Play before a draw,
 * so each draw shows the menu as it stands then.
 */
package com.galnetec.explorerstent.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.explorerstent.Play;
import com.galnetec.explorerstent.menu.TentDesignMenu;
import com.galnetec.explorerstent.registry.ModBlocks;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;

/** The design screen on the crafting table's menu, drawn with the screen at the window's top-left corner. */
class TentDesignScreenTest {
    /**
     * Fill colours for slots, for cells inside the ring and for the hovered grid item, in that
     * order.
     */
    private static final int SLOT_FILL = 0xFF8B8B8B, INSIDE_TINT = 0x5530C030, HIGHLIGHT = 0x80FFFFFF;

    private final ServerPlayer player = Play.player(Play.flatLevel(), 0.5, 3.5, Direction.NORTH);
    /**
     * Fields are set up in order: the menu is opened for the player before screen() reads it.
     */
    private final TentDesignMenu menu = Play.openTable(player, 0, 0);
    private final Screen screen = screen();

    private Screen screen() {
        ModLoader.load(Dist.CLIENT);
        Screen screen = MenuScreens.create(menu, player.getInventory(), player.menuTitle());
        // The screen is laid out for a 368x206 window, and every pixel position in these tests
        // assumes that layout.
        screen.init(368, 206);
        return screen;
    }

    private GuiGraphicsExtractor draw(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // The mouse position decides what is hovered; the partial tick is 0.
        screen.extractRenderState(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    private static long count(GuiGraphicsExtractor graphics, int size, int color) {
        // Both width and height must match, so only squares of that side in that exact colour
        // count.
        return graphics.rects().stream().filter(r -> r.color() == color && r.x1() - r.x0() == size && r.y1() - r.y0() == size).count();
    }

    /** The status: the right column's lines below the result, which must end above the inventory label (y 113). */
    private static String status(GuiGraphicsExtractor graphics) {
        // Lines at x from 198, with y from 58 up to the label at 113, are the right column's
        // status lines.
        List<GuiGraphicsExtractor.Text> lines = graphics.texts().stream().filter(t -> t.x() >= 198 && t.y() >= 58 && t.y() < 113).toList();
        GuiGraphicsExtractor.Text last = lines.get(lines.size() - 1);
        // The last line's bottom, its y plus 9 pixels times its scale, must end at 111 or above.
        assertTrue(last.y() + 9 * last.scale() <= 111);
        return String.join(" ", lines.stream().map(GuiGraphicsExtractor.Text::text).toList());
    }

    @Test
    void validDesignDrawsCellsInsideTintResultFrameInventoryAndReadyStatus() {
        Play.draw(player, menu, Map.of('p', new ItemStack(ModBlocks.PANEL_ITEMS.get("red_wool_panel").get()), 'd', new ItemStack(Blocks.OAK_DOOR)),
                "ppppp", "p   p", "p   p", "p   p", "ppdpp");
        GuiGraphicsExtractor graphics = draw(0, 0);
        assertEquals("Ready: 25-block tent", status(graphics));
        // 225 cells of 12 pixels make the 15x15 grid; then come one 26-pixel result slot, 36
        // 18-pixel inventory slots, and 9 10-pixel tints for the 3x3 inside the ring.
        assertEquals(225, count(graphics, 12, SLOT_FILL));
        assertEquals(1, count(graphics, 26, SLOT_FILL));
        assertEquals(36, count(graphics, 18, SLOT_FILL));
        assertEquals(9, count(graphics, 10, INSIDE_TINT));
    }

    @Test
    void statusShowsHintThenErrorAndGridItemsAreSmallAndHoverOnlyThere() {
        // With an empty grid, the status shows the hint.
        assertEquals("Lay out panels and a door in the grid", status(draw(0, 0)));
        Play.putPiece(player, menu, new ItemStack(ModBlocks.PANEL_ITEMS.get("red_wool_panel").get()), 14, 14);
        // cell (14, 14) sits at (176, 186); its item is drawn at 10 of the 16 pixels and only that area is hovered
        GuiGraphicsExtractor graphics = draw(176 + 5, 186 + 5);
        assertEquals("Needs a door in the panel ring", status(graphics));
        // Grid items are drawn at 10 of 16 pixels, which is 0.625.
        assertEquals(0.625F, graphics.items().get(0).scale());
        assertEquals(1, count(graphics, 10, HIGHLIGHT));
        // 13 pixels into the cell lies outside the 10-pixel item area, so nothing is highlighted.
        assertEquals(0, count(draw(176 + 13, 186 + 13), 10, HIGHLIGHT));
    }
}
