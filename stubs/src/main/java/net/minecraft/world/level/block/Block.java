// Stand-in for Minecraft's Block: a block type with its states, name, item, placement, breaking and drops.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.extensions.IBlockExtension;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft, playerDestroy only drops resources, with no stat award or food exhaustion.
 * dropResources skips spawnAfterBreak. popResource puts the item entity at the exact cell centre,
 * with no random offset or motion, and ignores the tile-drop game rule. isFaceFull samples a 16 by
 * 16 grid of points 1/32 inside the face and counts a point as covered only by a box that reaches
 * that face, so it can miss gaps finer than a sixteenth, where Minecraft compares the face shape
 * exactly.
 */
public class Block extends BlockBehaviour implements ItemLike, IBlockExtension {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_ALL = 3;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        return state;
    }

    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack tool) {
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
            @Nullable Entity entity, ItemStack tool) {
        return state.getDrops(new LootParams.Builder(level)
                .withParameter(LootContextParams.BLOCK_STATE, state)
                .withParameter(LootContextParams.TOOL, tool)
                .withOptionalParameter(LootContextParams.THIS_ENTITY, entity)
                .withOptionalParameter(LootContextParams.BLOCK_ENTITY, blockEntity));
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
            @Nullable Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel serverLevel) {
            for (ItemStack drop : getDrops(state, serverLevel, pos, blockEntity, entity, tool)) popResource(level, pos, drop);
        }
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    /** A box in sixteenths of a block. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    public static boolean isShapeFullBlock(VoxelShape shape) {
        return shape.fillsBlock();
    }

    /** Whether boxes touching the given face of the cell cover all of it. */
    public static boolean isFaceFull(VoxelShape shape, Direction face) {
        List<AABB> boxes = shape.toAabbs();
        double depth = face.getStepX() + face.getStepY() + face.getStepZ() > 0 ? 1 - 1 / 32.0 : 1 / 32.0;
        for (int u = 0; u < 16; u++) {
            for (int v = 0; v < 16; v++) {
                double a = (u + 0.5) / 16;
                double b = (v + 0.5) / 16;
                boolean covered = switch (face.getAxis()) {
                    case X -> inside(boxes, depth, a, b, face);
                    case Y -> inside(boxes, a, depth, b, face);
                    case Z -> inside(boxes, a, b, depth, face);
                };
                if (!covered) return false;
            }
        }
        return true;
    }

    private static boolean inside(List<AABB> boxes, double x, double y, double z, Direction face) {
        for (AABB box : boxes) {
            if (x < box.minX || x > box.maxX || y < box.minY || y > box.maxY || z < box.minZ || z > box.maxZ) continue;
            double edge = switch (face) {
                case DOWN -> box.minY;
                case UP -> 1 - box.maxY;
                case NORTH -> box.minZ;
                case SOUTH -> 1 - box.maxZ;
                case WEST -> box.minX;
                case EAST -> 1 - box.maxX;
            };
            if (edge <= 0) return true;
        }
        return false;
    }

    /** A slab of the given thickness (in sixteenths) against one side of the cell. */
    static VoxelShape side(Direction side, double thickness) {
        return switch (side) {
            case DOWN -> box(0, 0, 0, 16, thickness, 16);
            case UP -> box(0, 16 - thickness, 0, 16, 16, 16);
            case NORTH -> box(0, 0, 0, 16, 16, thickness);
            case SOUTH -> box(0, 0, 16 - thickness, 16, 16, 16);
            case WEST -> box(0, 0, 0, thickness, 16, 16);
            case EAST -> box(16 - thickness, 0, 0, 16, 16, 16);
        };
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
