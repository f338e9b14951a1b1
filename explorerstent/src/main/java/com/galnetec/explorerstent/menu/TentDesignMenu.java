package com.galnetec.explorerstent.menu;

import com.galnetec.explorerstent.item.RoomAddOnItem;
import com.galnetec.explorerstent.item.TentItem;
import com.galnetec.explorerstent.registry.ModBlocks;
import com.galnetec.explorerstent.registry.ModMenus;
import com.galnetec.explorerstent.tent.TentDesign;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * The Explorer's Crafting Table: a 15x15 grid of design pieces, and one result item — a tent, or an add-on.
 * <p>
 * The result lives in its own slot, next to the grid.
 * <p>
 * Dropping an editable tent into the empty result slot replaces the grid with that design, and picking the result
 * up clears the grid. Pieces left in the grid when it closes are given back to the player.
 */
public class TentDesignMenu extends AbstractContainerMenu {

    public static final int GRID_SLOTS = 225;
    /**
     * Equals GRID_SLOTS because the result slot is added right after the 225 grid slots. Slot add
     * order must keep these indices true.
     */
    public static final int RESULT_SLOT = GRID_SLOTS;
    /** Player inventory (27) then hotbar (9): menu slots 226 up to 262, exclusive. */
    private static final int INVENTORY_START = 226;
    /**
     * 226 + 27 + 9 = 262.
     */
    private static final int INVENTORY_END = 262;

    /** Pitch of a grid slot, and the 15x15 grid's footprint at that pitch (15 * 12). */
    public static final int CELL = 12;
    public static final int GRID_X = 8;
    public static final int GRID_Y = 18;
    /**
     * 15 * 12 = 180 px.
     */
    public static final int GRID_SIZE_PX = TentDesign.SIZE * CELL;

    /** The panel to the grid's right: the result on top, the player's own inventory below. */
    public static final int RIGHT_X = GRID_X + GRID_SIZE_PX + 10;
    /** The output slot. */
    public static final int RESULT_X = 271;
    public static final int RESULT_Y = 28;

    /** Where the player inventory is drawn — the 3x9 rows, then the hotbar under them. */
    public static final int INVENTORY_X = RIGHT_X;
    /**
     * 18 + 106 = 124.
     */
    public static final int INVENTORY_Y = GRID_Y + 106;

    private final SimpleContainer grid = new SimpleContainer(GRID_SLOTS) {
        @Override
        public void setChanged() {
            super.setChanged();
            // Every grid edit reaches slotsChanged, so the result is recomputed. That includes the
            // setItem calls made from the result slot.
            TentDesignMenu.this.slotsChanged(this);
        }
    };
    private final ResultContainer result = new ResultContainer();
    private final ContainerLevelAccess access;
    private final Player player;

    public TentDesignMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, ContainerLevelAccess.NULL);
    }

    public TentDesignMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        super(ModMenus.TENT_DESIGN.get(), containerId);
        this.access = access;
        this.player = playerInventory.player;

        for (int y = 0; y < TentDesign.SIZE; y++) {
            for (int x = 0; x < TentDesign.SIZE; x++) {
                // Row-major container index, e.g. row 2, column 3 is 2 * 15 + 3 = 33.
                addSlot(new GridSlot(grid, y * TentDesign.SIZE + x, GRID_X + x * CELL, GRID_Y + y * CELL));
            }
        }
        addSlot(new TentResultSlot(result, 0, RESULT_X, RESULT_Y));

        // Player inventory rows, then the hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory slots start at index 9; indices 0 to 8 are the hotbar. The hotbar
                // sits 58 px down: three 18 px rows plus a 4 px gap.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, INVENTORY_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, INVENTORY_X + col * 18, INVENTORY_Y + 58));
        }
    }

    /** All 225 grid cells, row-major. Empty stacks mean an empty cell. */
    public List<ItemStack> gridItems() {
        List<ItemStack> items = new ArrayList<>(GRID_SLOTS);
        for (int i = 0; i < GRID_SLOTS; i++) {
            items.add(grid.getItem(i));
        }
        return items;
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        // The result is built only on the server. The client receives the slot contents through
        // menu sync.
        if (container != grid || player.level().isClientSide()) return;

        TentDesign design = TentDesign.fromGrid(gridItems()).design();
        result.setItem(0, design == null ? ItemStack.EMPTY
                : design.isAddOn() ? RoomAddOnItem.create(design) : TentItem.create(design));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        // Shift-clicking from the player inventory does nothing. Stacks only move out of the grid
        // or the result.
        if (!slot.hasItem() || index >= INVENTORY_START) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // Grid pieces and the result move into the player inventory; the result fills it from the end.
        if (!moveItemStackTo(stack, INVENTORY_START, INVENTORY_END, index == RESULT_SLOT)) return ItemStack.EMPTY;
        // Taking the result through onTake clears the grid. A moved grid piece just empties its
        // cell.
        if (index == RESULT_SLOT) slot.onTake(player, original);
        else if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // With ContainerLevelAccess.NULL, as on the client constructor, nothing runs. Pieces are
        // returned only where a real level and position exist.
        access.execute((level, pos) -> clearContainer(player, grid));
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.EXPLORERS_CRAFTING_TABLE.get());
    }

    /** Whether {@code slot} is part of the 15x15 grid. */
    public static boolean isGridSlot(Slot slot) {
        return slot instanceof GridSlot;
    }

    /**
     * A cell of the 15x15 grid: single design pieces only.
     */
    private static final class GridSlot extends Slot {

        GridSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public int getMaxStackSize() {
            // One piece per cell, so each cell holds one design piece.
            return 1;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return TentDesign.isDesignPiece(stack);
        }

        @Override
        public boolean isHighlightable() {
            return false;
        }
    }

    /**
     * The design's output. An editable design placed here while the grid is empty is laid out into the grid.
     */
    private final class TentResultSlot extends Slot {

        TentResultSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Accepts a stack only while both the result slot and the whole grid are empty.
            if (hasItem() || !TentDesignMenu.this.gridItems().stream().allMatch(ItemStack::isEmpty)) return false;
            return TentDesign.editable(stack) != null;
        }

        @Override
        public void setByPlayer(ItemStack stack, ItemStack previous) {
            TentDesign design = TentDesign.editable(stack);
            if (design == null) {
                super.setByPlayer(stack, previous);
                return;
            }
            // Recursive: the setItem calls refind the design and refill the result.
            List<ItemStack> pieces = design.toGrid();
            for (int i = 0; i < GRID_SLOTS; i++) {
                grid.setItem(i, pieces.get(i));
            }
        }

        @Override
        public void onTake(Player player, ItemStack stack) {
            // Clear every cell without a per-cell update, then update once.
            for (int i = 0; i < GRID_SLOTS; i++) {
                // Avoids 225 separate result recomputations. The single setChanged below then
                // leaves an empty result.
                grid.removeItemNoUpdate(i);
            }
            grid.setChanged();
            super.onTake(player, stack);
        }
    }
}
