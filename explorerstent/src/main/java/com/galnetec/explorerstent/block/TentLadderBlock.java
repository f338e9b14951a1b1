/*
 * Provides a ladder that needs no supporting wall: it can be placed anywhere and keeps its state
 * whatever happens next to it.
 */
package com.galnetec.explorerstent.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class TentLadderBlock extends LadderBlock {
    /**
     * Typed as MapCodec<LadderBlock> because codec() has to return the parent's codec type.
     */
    public static final MapCodec<LadderBlock> CODEC = simpleCodec(TentLadderBlock::new);

    public TentLadderBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<LadderBlock> codec() {
        return CODEC;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Always true, so the ladder can be placed even with no solid block behind it.
        return true;
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
            BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighbor,
            RandomSource random) {
        // Returning the state unchanged means that removing or changing a neighbouring block never
        // breaks the ladder.
        return state;
    }
}
