/*
 * Checks the block panel crafting recipe on 3x3 inputs built by hand, with sticks in the corners,
 * an iron ingot in the centre and four edge items. The recipe is decoded from an empty buffer.
 * assemble gives the result, and matches must agree with whether that result is empty. Only four
 * identical edges of a plain full-cube block give one panel carrying that block as its source.
 */
package com.galnetec.explorerstent.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.explorerstent.Play;
import com.galnetec.explorerstent.item.BlockPanelItem;
import com.galnetec.explorerstent.registry.ModBlocks;
import com.galnetec.explorerstent.registry.ModRecipes;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BlockPanelRecipeTest {
    /** A full cube with a block entity, as a barrel is. */
    static final class Barrel extends Block implements EntityBlock {
        Barrel() {
            super(BlockBehaviour.Properties.of());
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return null;
        }
    }

    @BeforeAll
    static void load() {
        Play.load();
    }

    /** Sticks in the corners, iron in the centre, then the top, left, right and bottom edges, in a 3x3 grid as the table fills it. */
    private static ItemStack craft(Item top, Item left, Item right, Item bottom) {
        // The stream codec reads nothing from the empty buffer, so a working recipe is got without
        // loading recipe data.
        BlockPanelRecipe recipe = ModRecipes.BLOCK_PANEL.get().streamCodec().decode(Unpooled.buffer());
        // Cells are in row order: top row, middle row, bottom row.
        Item[] cells = {Items.STICK, top, Items.STICK, left, Items.IRON_INGOT, right, Items.STICK, bottom, Items.STICK};
        List<ItemStack> items = new ArrayList<>();
        for (Item item : cells) items.add(new ItemStack(item));
        CraftingInput input = CraftingInput.of(3, 3, items);
        ItemStack result = recipe.assemble(input);
        // matches is called with a null level and must be true exactly when assemble gave a
        // result.
        assertEquals(!result.isEmpty(), recipe.matches(input, null));
        return result;
    }

    private static ItemStack craft(Item edge) {
        return craft(edge, edge, edge, edge);
    }

    @Test
    void cobblestoneAndGlassEdgesGiveOnePanelOfThatBlock() {
        for (Block block : new Block[] {Blocks.COBBLESTONE, Blocks.GLASS}) {
            ItemStack panel = craft(block.asItem());
            assertTrue(panel.is(ModBlocks.BLOCK_PANEL_ITEM.get()));
            assertEquals(1, panel.getCount());
            assertEquals(block, BlockPanelItem.source(panel).getBlock());
        }
    }

    @Test
    void woolPlanksPanelsBlockEntitiesNonFullBlocksAndMixedEdgesGiveNothing() {
        // The barrel's item is made here and never registered.
        Item barrel = new BlockItem(new Barrel(), new Item.Properties());
        Item cobblestone = Blocks.COBBLESTONE.asItem();
        // Wool, planks, a wool panel, a block panel, the barrel and the ladder each fail on their
        // own, even as four matching edges.
        for (Item edge : new Item[] {Blocks.WHITE_WOOL.asItem(), Blocks.OAK_PLANKS.asItem(), ModBlocks.PANEL_ITEMS.get("wool_panel").get(),
                ModBlocks.BLOCK_PANEL_ITEM.get(), barrel, Items.LADDER}) {
            assertTrue(craft(edge).isEmpty(), edge::toString);
        }
        // Mixed edges fail whichever edge differs, first the bottom and then the top.
        assertTrue(craft(cobblestone, cobblestone, cobblestone, Blocks.GLASS.asItem()).isEmpty());
        assertTrue(craft(Blocks.GLASS.asItem(), cobblestone, cobblestone, cobblestone).isEmpty());
    }
}
