/*
 * A collapsed tent stored as a single item, with its packed design, contents, windows and attached
 * rooms in the stack's custom data. On use, the server unpacks the data into a tent group at the
 * placement cell, facing the player. It checks space and loose exterior blocks, pitches the tent,
 * restores those blocks, records the group in TentSavedData and uses up one item unless the player
 * is in creative. The static data and describe helpers are shared with RoomAddOnItem.
 */
package com.galnetec.explorerstent.item;

import com.galnetec.explorerstent.registry.ModItems;
import com.galnetec.explorerstent.tent.TentBuilder;
import com.galnetec.explorerstent.tent.TentDesign;
import com.galnetec.explorerstent.tent.TentPacking;
import com.galnetec.explorerstent.tent.TentSavedData;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;

import org.jetbrains.annotations.Nullable;

/** A collapsed tent: design and contents compiled into one item. */
public class TentItem extends Item {

    public TentItem(Properties properties) {
        super(properties);
    }

    /** A fresh tent item for the given design. */
    public static ItemStack create(TentDesign design) {
        return withData(TentPacking.newStructure(design));
    }

    public static ItemStack withData(CompoundTag data) {
        ItemStack stack = new ItemStack(ModItems.TENT.get());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return stack;
    }

    static CompoundTag data(ItemStack stack) {
        // A stack with no custom data gives an empty tag. The result is a copy, so changing it
        // does not alter the stack.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static @Nullable TentDesign design(ItemStack stack) {
        CompoundTag tag = data(stack);
        return tag.contains("Design") ? TentDesign.load(tag.getCompoundOrEmpty("Design")) : null;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        if (design(stack) == null) return InteractionResult.FAIL;
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        // BlockPlaceContext gives the clicked block if it can be replaced, and otherwise the
        // neighbouring cell on the clicked face.
        BlockPos doorPos = new BlockPlaceContext(context).getClickedPos();
        // The opposite of the player's horizontal facing makes the tent face the player.
        Direction outward = context.getHorizontalDirection().getOpposite();
        TentPacking.Pitch pitch = TentPacking
                .unpackGroup(data(stack), doorPos, outward);
        Player player = context.getPlayer();
        // Unpacking, space and loose-block fit are all checked before anything in the world
        // changes; a failure on any of them sends the same no_room message.
        if (pitch == null || !TentBuilder.hasRoom(level, pitch.group())
                || !TentBuilder.looseFits(level, pitch.group().main().layout(), pitch.exterior())) {
            if (player != null) player.sendOverlayMessage(
                    Component.translatable("message.explorerstent.no_room"));
            return InteractionResult.FAIL;
        }
        TentBuilder.pitch(level, pitch.group(), pitch.contents());
        TentBuilder.restoreLoose(level, pitch.group(), pitch.group().main().layout(), pitch.exterior());
        // The group is recorded only after it has been built, and it is not recorded at all on
        // failure.
        TentSavedData.get(level).add(pitch.group());
        if (player == null || !player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        TentDesign design = design(stack);
        if (design == null) return;
        CompoundTag data = data(stack);
        describe(design, data, tooltip);
        int rooms = data.getListOrEmpty("Rooms").size();
        if (rooms > 0) {
            tooltip.accept(Component.translatable(
                    "tooltip.explorerstent.tent.rooms", rooms).withStyle(ChatFormatting.GRAY));
        }
        // Total contents across the main tent and every attached room.
        int stored = data.getListOrEmpty("Contents").size();
        ListTag roomList = data.getListOrEmpty("Rooms");
        for (int i = 0; i < roomList.size(); i++) {
            stored += roomList.getCompoundOrEmpty(i).getListOrEmpty("Contents").size();
        }
        if (stored > 0) {
            tooltip.accept(Component.translatable(
                    "tooltip.explorerstent.tent.contents", stored).withStyle(ChatFormatting.GOLD));
        }
        tooltip.accept(Component.translatable("tooltip.explorerstent.tent.how_to")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * Lines are added in a fixed order: footprint, wood floor (only when floorSize is above zero),
     * window count (only when nonzero), then the door block name, or the ladder block name for
     * upstairs designs, looked up in the block registry by id.
     */
    static void describe(TentDesign design, CompoundTag data, Consumer<Component> tooltip) {
        tooltip.accept(Component.translatable(
                "tooltip.explorerstent.tent.floor", design.footprintSize()).withStyle(ChatFormatting.GRAY));
        if (design.floorSize() > 0) {
            tooltip.accept(Component.translatable(
                    "tooltip.explorerstent.tent.wood_floor", design.floorSize()).withStyle(ChatFormatting.GRAY));
        }
        int windows = data.getListOrEmpty("Windows").size();
        if (windows > 0) {
            tooltip.accept(Component.translatable(
                    "tooltip.explorerstent.tent.windows", windows).withStyle(ChatFormatting.GRAY));
        }
        tooltip.accept(Component.translatable(
                design.isUpper() ? "tooltip.explorerstent.tent.ladder" : "tooltip.explorerstent.tent.door",
                BuiltInRegistries.BLOCK.getValue(design.doorBlock()).getName())
                .withStyle(ChatFormatting.GRAY));
    }
}
