/*
 * A code-driven crafting recipe that turns one block material into a block panel. result inspects
 * a 3x3 grid and returns either a panel stack or an empty stack. matches and assemble both
 * delegate to it, so matching and output always agree. The public isPanelMaterial test is shared
 * with the JEI plugin.
 */
package com.galnetec.explorerstent.crafting;

import com.galnetec.explorerstent.block.PanelBlock;
import com.galnetec.explorerstent.item.BlockPanelItem;
import com.galnetec.explorerstent.registry.ModRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

public class BlockPanelRecipe extends CustomRecipe {
    @Override
    public boolean matches(CraftingInput input, Level level) {
        return !result(input).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result(input);
    }

    private static ItemStack result(CraftingInput input) {
        // The grid must be exactly 3x3, with an iron ingot in the centre. getItem takes column
        // first, then row.
        if (
            input.width() != 3 ||
            input.height() != 3 ||
            !input.getItem(1, 1).is(Items.IRON_INGOT)
        ) return ItemStack.EMPTY;
        for (final int[] corner : new int[][] { { 0, 0 }, { 2, 0 }, { 0, 2 }, { 2, 2 } }) {
            if (!input.getItem(corner[0], corner[1]).is(Items.STICK)) return ItemStack.EMPTY;
        }
        // The top edge item sets the material, and the left, right and bottom edges must be the
        // same item. Only the item type is compared, not the stack's components.
        final ItemStack side = input.getItem(1, 0);
        for (final int[] pos : new int[][] { { 0, 1 }, { 2, 1 }, { 1, 2 } }) {
            if (!input.getItem(pos[0], pos[1]).is(side.getItem())) return ItemStack.EMPTY;
        }
        // Four stone blocks around the ingot, for example, yield one stone panel. A material that
        // fails isPanelMaterial yields nothing.
        if (side.getItem() instanceof BlockItem blockItem &&
            isPanelMaterial(blockItem.getBlock())) {
            return BlockPanelItem.create(blockItem.getBlock(), 1);
        }
        return ItemStack.EMPTY;
    }

    /**
     * Accepts blocks whose default state renders as a model and has a full-cube shape. It rejects
     * block entities, existing panels, and anything tagged as wool or planks. Only the default
     * state is tested, so other states of the same block are not considered.
     */
    public static boolean isPanelMaterial(Block block) {
        final BlockState state = block.defaultBlockState();
        return (
            !(block instanceof EntityBlock) &&
            !(block instanceof PanelBlock) &&
            state.getRenderShape() == RenderShape.MODEL &&
            Block.isShapeFullBlock(
                state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO)
            ) &&
            !state.is(BlockTags.WOOL) &&
            !state.is(BlockTags.PLANKS)
        );
    }

    @Override
    public RecipeSerializer<BlockPanelRecipe> getSerializer() {
        return ModRecipes.BLOCK_PANEL.get();
    }

    /**
     * The class has no fields, so every instance counts as equal, and hashCode agrees by hashing
     * the class.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPanelRecipe;
    }

    @Override
    public int hashCode() {
        return BlockPanelRecipe.class.hashCode();
    }
}
