// Stand-in for Minecraft's Level: block states and block entities by position (air elsewhere), entities, and
// recorded client updates. Neighbour shape updates and drops follow the game's rules.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps blocks in a plain map with no chunks, light or heightmaps, always reports the server side
 * and uses the built-in registries. Unlike Minecraft, setBlock ignores flag 1, so it makes no
 * neighborChanged calls, and it calls no onPlace or onRemove. destroyBlock plays no break effect,
 * and addFreshEntity always accepts. isUnobstructed checks only living entities, by the cells of
 * their feet and head, where Minecraft tests the bounding box of any entity that blocks building
 * against the moved collision shape.
 */
public abstract class Level implements LevelReader, ScheduledTickAccess {
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<BlockPos> blockUpdates = new ArrayList<>();
    private final RandomSource random = RandomSource.create();

    protected Level() {
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public RandomSource getRandom() {
        return random;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * Sets the state; the block entity goes with a changed block and comes with a new entity block. Unless flag
     * 16 is set, the six neighbours are asked to update their shape, and one that turns to air is destroyed
     * (dropping unless flag 32 is set). Flag 2 records an update sent to clients.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) states.remove(pos);
        else states.put(pos, state);
        boolean blockChanged = old.getBlock() != state.getBlock();
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && (blockChanged || !state.hasBlockEntity())) {
            blockEntities.remove(pos);
            blockEntity = null;
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            if (blockEntity == null) {
                blockEntity = entityBlock.newBlockEntity(pos, state);
                if (blockEntity != null) {
                    blockEntity.setLevel(this);
                    blockEntities.put(pos, blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) blockUpdates.add(pos);
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int neighbourFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            for (Direction direction : Direction.values()) {
                BlockPos neighbourPos = pos.relative(direction);
                BlockState neighbour = getBlockState(neighbourPos);
                BlockState updated = neighbour.updateShape(this, this, neighbourPos, direction.getOpposite(), pos, state, random);
                if (updated == neighbour) continue;
                if (!updated.isAir()) setBlock(neighbourPos, updated, neighbourFlags, recursionLeft - 1);
                else if (!isClientSide()) destroyBlock(neighbourPos, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft - 1);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    /** Only a living entity with its feet or head in the cell keeps a solid block out. */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        if (state.getCollisionShape(this, pos, context).isEmpty()) return true;
        for (Entity entity : entities) {
            BlockPos at = entity.blockPosition();
            if (entity instanceof LivingEntity && (at.equals(pos) || at.above().equals(pos))) return false;
        }
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blockUpdates.add(pos.immutable());
    }

    /** Stub-internal: the entities added to this level. */
    public List<Entity> entities() {
        return entities;
    }

    /** Stub-internal: the block entities of this level. */
    public Collection<BlockEntity> blockEntities() {
        return Collections.unmodifiableCollection(blockEntities.values());
    }

    /** Stub-internal: positions whose change was sent to clients, in order. */
    public List<BlockPos> blockUpdates() {
        return blockUpdates;
    }
}
