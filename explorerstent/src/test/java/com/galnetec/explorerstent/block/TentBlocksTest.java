/*
 * Checks three tent blocks set directly into a level. The roof's shape is built from a 3x3 grid of
 * corner heights plus optional gable fill. Its block entity must restore the heights, textures and
 * gable data from both the full save and the update tag. The window gets its frame flags from
 * neighbouring windows through TentWindowBlock.withFrames. The tent ladder must stay where a
 * vanilla ladder loses its support and drops.
 */
package com.galnetec.explorerstent.block;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.explorerstent.Play;
import com.galnetec.explorerstent.blockentity.TentRoofBlockEntity;
import com.galnetec.explorerstent.registry.ModBlocks;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.junit.jupiter.api.Test;

class TentBlocksTest {
    private static final BlockPos AT = new BlockPos(0, Play.GROUND + 1, 0);

    /**
     * Shapes are merged, split into boxes and put in a set, so two shapes compare equal when they
     * cover the same boxes, whatever order they were built in.
     */
    private static Set<AABB> boxes(VoxelShape first, VoxelShape... more) {
        return Set.copyOf(Shapes.or(first, more).toAabbs());
    }

    @Test
    void roofShapeFollowsItsHeightsAndGableAndItsDataIsSavedAndSynced() {
        ServerLevel level = Play.flatLevel();
        level.setBlock(AT, ModBlocks.TENT_ROOF.get().defaultBlockState(), 3);
        TentRoofBlockEntity roof = (TentRoofBlockEntity) level.getBlockEntity(AT);
        // Rows of corners north to south; quarter tops average their corners: 12, 18 clamped to 16, 4, -2 clamped to 2.
        byte[] heights = {16, 16, 40, 8, 8, 8, 0, 0, -24};
        Identifier red = Identifier.withDefaultNamespace("block/red_wool");
        Identifier white = Identifier.withDefaultNamespace("block/white_wool");
        roof.setRoof(heights, red, white);
        // Each quarter's slab is 2 pixels thick under its clamped top: 12 gives y 10..12, 16 gives
        // 14..16, 4 gives 2..4 and 2 gives 0..2.
        VoxelShape slabs = Shapes.or(Block.box(0, 10, 0, 8, 12, 8), Block.box(8, 14, 0, 16, 16, 8),
                Block.box(0, 2, 8, 8, 4, 16), Block.box(8, 0, 8, 16, 2, 16));
        assertEquals(boxes(slabs), boxes(level.getBlockState(AT).getShape(level, AT)));
        // The gable sides mask is 5; the null gable texture reads back below as the roof's own
        // texture, red.
        roof.setGable(5, null);
        // The gable fills each quarter up to its slab's underside; the lowest quarter has none.
        assertEquals(boxes(slabs, Block.box(0, 0, 0, 8, 10, 8), Block.box(8, 0, 0, 16, 14, 8), Block.box(0, 0, 8, 8, 2, 16)),
                boxes(level.getBlockState(AT).getShape(level, AT)));
        // Each tag is loaded into a fresh entity with the same state, so any field missing from
        // either tag fails the array or list comparison.
        for (CompoundTag tag : List.of(roof.saveWithFullMetadata(level.registryAccess()), roof.getUpdateTag(level.registryAccess()))) {
            TentRoofBlockEntity loaded = new TentRoofBlockEntity(AT, roof.getBlockState());
            loaded.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
            assertArrayEquals(heights, loaded.heights());
            // In order: the top texture, the bottom texture, the gable side mask and the gable
            // texture.
            assertEquals(List.of(red, white, 5, red), List.of(loaded.texture(), loaded.bottomTexture(), loaded.gableSides(), loaded.gableTexture()));
        }
    }

    @Test
    void windowIsThinOnItsSideAndFramedOnlyWhereNoMatchingWindowAdjoins() {
        ServerLevel level = Play.flatLevel();
        // Every window here has SIDE east; the one placed north differs only in its glass.
        BlockState window = ModBlocks.TENT_WINDOW.get().defaultBlockState().setValue(TentWindowBlock.SIDE, Direction.EAST);
        level.setBlock(AT, window, 3);
        level.setBlock(AT.above(), window, 3);
        // Clockwise of east is south: a matching window there joins, a white-glass one on the north does not.
        level.setBlock(AT.relative(Direction.SOUTH), window, 3);
        level.setBlock(AT.relative(Direction.NORTH), window.setValue(TentWindowBlock.GLASS, WindowGlass.WHITE), 3);
        // Only the top and clockwise frames are dropped: the north window's glass differs, and the
        // block below is not a window, so those frames stay.
        assertEquals(window.setValue(TentWindowBlock.FRAME_TOP, false).setValue(TentWindowBlock.FRAME_CLOCKWISE, false),
                TentWindowBlock.withFrames(level, AT, window));
        // A window on its east side is a 2-pixel wall at x 14..16 that spans the full height and
        // depth.
        assertEquals(Block.box(14, 0, 0, 16, 16, 16).toAabbs(), window.getShape(level, AT).toAabbs());
    }

    @Test
    void tentLadderStandsWithoutSupportAndIgnoresNeighboursWhileAPlainLadderFalls() {
        ServerLevel level = Play.flatLevel();
        BlockPos wall = AT.relative(Direction.SOUTH);
        // The same steps run for the tent ladder and then the vanilla ladder in one level; which
        // case applies is decided by identity with Blocks.LADDER.
        for (Block ladder : new Block[] {ModBlocks.TENT_LADDER.get(), Blocks.LADDER}) {
            BlockState state = ladder.defaultBlockState();
            // Stone is put south of AT, where the default vanilla ladder state rests, before the
            // ladder, and it is removed after. The neighbour update from that removal then reaches
            // the ladder.
            level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
            level.setBlock(AT, state, 3);
            level.removeBlock(wall, false);
            boolean tent = ladder != Blocks.LADDER;
            assertEquals(tent ? state : Blocks.AIR.defaultBlockState(), level.getBlockState(AT));
            assertEquals(tent, state.canSurvive(level, AT));
            // Only the vanilla ladder breaks and leaves a ladder item entity; the tent ladder
            // leaves none.
            assertEquals(!tent, level.entities().stream().anyMatch(e -> e instanceof ItemEntity item && item.getItem().is(Items.LADDER)));
        }
    }
}
