/*
 * Gives every roof cell a TentRoofBlockEntity and takes the cell's outline and collision from that
 * entity. getRenderShape keeps the block model renderer out entirely.
 */
package com.galnetec.explorerstent.block;

import com.galnetec.explorerstent.blockentity.TentRoofBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One cell of the canvas roof. Its heights and textures live in its block entity, which gives the
 * shape; TentRoofRenderer draws it, so it has no block model.
 */
public class TentRoofBlock extends Block implements EntityBlock {
    public TentRoofBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TentRoofBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Falls back to a full block when the position holds no roof entity.
        return level.getBlockEntity(pos) instanceof TentRoofBlockEntity roof ? roof.shape() : Shapes.block();
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // INVISIBLE skips the block model, so nothing is drawn by the usual block rendering.
        return RenderShape.INVISIBLE;
    }
}
