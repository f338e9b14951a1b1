/*
 * Turns a door block id, stored in the stack's custom data, into an extra door on a tent wall.
 * create writes the id, door reads it back and accepts it only when it names a DoorBlock, and both
 * useOn and the tooltip go through door. On the server, useOn looks up the tent group at the
 * clicked block in TentSavedData and asks TentBuilder for a facing. It then records the door in
 * the group's door map, rebuilds the two affected wall cells, marks the data dirty and takes one
 * item.
 */
package com.galnetec.explorerstent.item;

import com.galnetec.explorerstent.registry.ModItems;
import com.galnetec.explorerstent.tent.TentBuilder;
import com.galnetec.explorerstent.tent.TentSavedData;
import com.galnetec.explorerstent.tent.TentStructure;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.DoorBlock;

import org.jetbrains.annotations.Nullable;

/** Adds an extra door of the stored door block to a tent wall. */
public class AddOnDoorItem extends Item {
    /**
     * Custom data key that holds the door block id as text. create and door must use the same key.
     */
    private static final String DOOR = "Door";

    public AddOnDoorItem(Properties properties) {
        super(properties);
    }

    public static ItemStack create(Identifier door) {
        CompoundTag tag = new CompoundTag();
        tag.putString(DOOR, door.toString());
        ItemStack stack = new ItemStack(ModItems.ADD_ON_DOOR.get());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    @Nullable
    public static Identifier door(ItemStack stack) {
        // Stacks of any other item have no door, so their custom data is never read as one.
        if (!(stack.getItem() instanceof AddOnDoorItem)) return null;
        // A stack with no custom data falls back to an empty tag, so a missing key reads as the
        // default instead of throwing.
        String id = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getStringOr(DOOR, "");
        Identifier door = Identifier.tryParse(id);
        // Any id that does not parse, or does not resolve to a DoorBlock, is dropped, so callers
        // only get door ids.
        return door != null && BuiltInRegistries.BLOCK.getValue(door) instanceof DoorBlock ? door : null;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Identifier door = door(context.getItemInHand());
        // A stack without a valid door fails on both sides, before the side check.
        if (door == null) return InteractionResult.FAIL;
        // The client only reports success, and the server does the real work.
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;

        Player player = context.getPlayer();
        BlockPos clicked = context.getClickedPos();
        TentSavedData data = TentSavedData.get(level);

        Optional<TentSavedData.TentGroup> found = data.findAt(clicked);
        // wallOwners lists the structures whose wall includes the clicked block. An empty list, or
        // no tent at all, means the click was not on a wall.
        List<TentStructure> owners = found.map(tent -> tent.wallOwners(clicked)).orElse(List.of());
        if (owners.isEmpty()) return fail(player, "message.explorerstent.door_on_wall");

        // found is present here, because an absent tent maps to the empty list that has already
        // returned.
        TentSavedData.TentGroup tent = found.get();
        // Normalize the clicked wall cell to the base row of the structure owning it.
        BlockPos placement = new BlockPos(clicked.getX(), owners.get(0).layout().baseY(), clicked.getZ());
        // A null facing means TentBuilder found no usable side for a door at this cell.
        Direction facing = TentBuilder.extraDoorFacing(tent, placement);
        if (facing == null) return fail(player, "message.explorerstent.door_no_space");

        // Keyed by the base-row cell, so a second door put on the same cell replaces the first
        // entry.
        tent.doors().put(placement, new TentSavedData.ExtraDoor(door, facing));
        // Only the door's two cells, the base row and the one above it, are rebuilt.
        TentBuilder.refreshWalls(level, tent, Set.of(placement, placement.above()));
        data.setDirty();

        // Creative players keep the item. A use without a player still consumes one.
        if (player == null || !player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        return InteractionResult.CONSUME;
    }

    private static InteractionResult fail(@Nullable Player player, String message) {
        // The message is sent only when there is a player, and the method returns FAIL either way.
        if (player != null) player.sendOverlayMessage(Component.translatable(message));
        return InteractionResult.FAIL;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        Identifier door = door(stack);
        if (door != null) {
            // The door name line appears only when door finds a valid DoorBlock id.
            tooltip.accept(Component.translatable("tooltip.explorerstent.add_on_door.door", BuiltInRegistries.BLOCK.getValue(door).getName()).withStyle(ChatFormatting.GRAY));
        }
        tooltip.accept(Component.translatable("tooltip.explorerstent.add_on_door.how_to").withStyle(ChatFormatting.DARK_GRAY));
    }
}
