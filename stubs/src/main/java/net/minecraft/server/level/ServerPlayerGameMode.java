// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode: a player's use and break actions,
// in the order the game runs them, with NeoForge's hooks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** The item's first hook, then the block's use (unless sneaking with an item), then the item's use. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hit) {
        BlockState state = level.getBlockState(hit.getBlockPos());
        UseOnContext context = new UseOnContext(player, hand, hit);
        // Neither a spectator branch nor NeoForge's right-click-block event comes before this
        // here, though Minecraft runs both first.
        InteractionResult first = stack.onItemUseFirst(context);
        if (first != InteractionResult.PASS) {
            return first;
        }
        boolean holdsItem = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        // NeoForge also lets held items that bypass sneaking reach the block; this test does not.
        if (!(player.isSecondaryUseActive() && holdsItem)) {
            InteractionResult result = state.useItemOn(player.getItemInHand(hand), level, player, hand, hit);
            if (result.consumesAction()) {
                return result;
            }
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                InteractionResult empty = state.useWithoutItem(level, player, hit);
                if (empty.consumesAction()) {
                    return empty;
                }
            }
        }
        // No item cooldown check here, unlike Minecraft.
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        if (player.isCreative()) {
            int count = stack.getCount();
            InteractionResult result = stack.useOn(context);
            stack.setCount(count);
            return result;
        }
        return stack.useOn(context);
    }

    /** Breaks a block as the player: the break event may keep it; else it is removed and, unless creative, dropped. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Block block = state.getBlock();
        state = block.playerWillDestroy(level, pos, state, player);
        ItemStack tool = player.getMainHandItem();
        // Harvest depends only on creative mode here; Minecraft also requires a tool able to
        // harvest the block.
        boolean harvest = !player.isCreative();
        boolean removed = block.onDestroyedByPlayer(state, level, pos, player, tool, harvest, level.getFluidState(pos));
        if (removed && harvest) {
            block.playerDestroy(level, player, pos, state, blockEntity, tool.copy());
        }
        return removed;
    }
}
