/*
 * Carries a packed add-on room in an item's custom data and attaches it to a pitched tent. There
 * are three ways to attach it. Upstairs designs go onto the top layer of a flat-roofed room, with
 * a new ladder hatch below. A sneak-use on a trapdoor hatch puts the room above that hatch.
 * Otherwise the room attaches through a plain exterior wall of exactly one room. Every path checks
 * space and loose exterior blocks before changing anything. It then snapshots the roofs, adds and
 * builds the room, restores the loose blocks, marks the saved data dirty and uses up one item
 * unless the player is in creative.
 */
package com.galnetec.explorerstent.item;

import com.galnetec.explorerstent.registry.ModItems;
import com.galnetec.explorerstent.tent.TentBuilder;
import com.galnetec.explorerstent.tent.TentDesign;
import com.galnetec.explorerstent.tent.TentLayout;
import com.galnetec.explorerstent.tent.TentPacking;
import com.galnetec.explorerstent.tent.TentSavedData;
import com.galnetec.explorerstent.tent.TentStructure;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.TrapDoorBlock;

import org.jetbrains.annotations.Nullable;

/** An add-on room waiting to be attached, carrying its whole structure inside. */
public class RoomAddOnItem extends Item {

    public RoomAddOnItem(Properties properties) {
        super(properties);
    }

    public static ItemStack create(TentDesign design) {
        // A new item holds the design's empty structure from TentPacking.newStructure.
        return withData(TentPacking.newStructure(design));
    }

    public static ItemStack withData(CompoundTag data) {
        // Also used by PrybarItem to hand back a room it has just packed.
        ItemStack stack = new ItemStack(ModItems.ROOM_ADD_ON.get());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return stack;
    }

    public static @Nullable TentDesign design(ItemStack stack) {
        // TentItem.data returns a copy of the tag. A stack with no "Design" key gives null, which
        // useOn treats as failure and which the name and tooltip skip.
        CompoundTag tag = TentItem.data(stack);
        return tag.contains("Design") ? TentDesign.load(tag.getCompoundOrEmpty("Design")) : null;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        TentDesign design = design(stack);
        if (design == null) return InteractionResult.FAIL;
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        Player player = context.getPlayer();
        BlockPos clicked = context.getClickedPos();
        TentSavedData data = TentSavedData.get(level);

        Optional<TentSavedData.TentGroup> tent = data.findAt(clicked);
        // With no tent at the click, the message depends on the design kind: upstairs rooms need a
        // flat roof, other rooms need a wall.
        if (tent.isEmpty()) return fail(player, design.isUpper()
                ? "message.explorerstent.upper_on_flat_roof"
                : "message.explorerstent.room_on_wall");
        TentSavedData.TentGroup group = tent.get();

        if (design.isUpper()) return placeUpper(level, data, group, stack, design, clicked, player);
        // Sneak-using on a trapdoor attaches the room above that hatch.
        if (player != null && player.isShiftKeyDown()
                && level.getBlockState(clicked).getBlock() instanceof TrapDoorBlock) {
            return attachUpper(level, data, group, stack, design, clicked, player);
        }

        // Otherwise the clicked cell must be an exterior wall of exactly one room.
        List<TentStructure> owners = group.wallOwners(clicked);
        // No owner means the click is not on a wall, and two or more owners means a wall shared
        // between rooms; both cases are refused.
        if (owners.size() != 1) return fail(player, "message.explorerstent.room_on_wall");
        TentLayout parent = owners.get(0).layout();
        // The doorway is pinned to the parent room's base height, so a click at any height on the
        // wall gives the same doorway column.
        BlockPos doorway = new BlockPos(clicked.getX(), parent.baseY(), clicked.getZ());
        // The full doorway height must be plain wall with no door or window in it.
        for (int dy = 0; dy < TentLayout.WALL_HEIGHT; dy++) {
            BlockPos pos = doorway.above(dy);
            if (!parent.isPlainWall(pos) || group.isDoorOrWindow(pos)) {
                return fail(player, "message.explorerstent.room_on_wall");
            }
        }

        // The room is unpacked one step from the doorway along the wall's first recorded side and
        // rotated for that side. Its mode becomes UPPER_ATTACHED when the parent is itself
        // upstairs, and ATTACHED otherwise.
        Direction towardParent = parent.wallAt(doorway).sides.iterator().next();
        TentStructure room = TentPacking.unpackRoom(
                TentItem.data(stack), doorway.relative(towardParent),
                TentLayout.rotationFor(design, towardParent),
                parent.mode().upstairs() ? TentLayout.Mode.UPPER_ATTACHED : TentLayout.Mode.ATTACHED);
        return build(level, data, group, room, stack, player);
    }

    /** Attaches the room as an upper floor above an existing ladder hatch. */
    private InteractionResult attachUpper(ServerLevel level, TentSavedData data,
            TentSavedData.TentGroup group, ItemStack stack, TentDesign design,
            BlockPos trapdoor, Player player) {
        Optional<BlockPos> bottom = group.hatchAt(trapdoor);
        // Only the trapdoor at the hatch's top counts, three above its bottom; for example, a
        // bottom at y=60 needs the trapdoor at y=63. A click on the ladder blocks fails.
        if (bottom.isEmpty() || !bottom.get().above(3).equals(trapdoor)) {
            return fail(player, "message.explorerstent.room_on_wall");
        }
        // A hatch can lead to only one upper room.
        if (PrybarItem.upperRoomOn(group, bottom.get()).isPresent()) {
            return fail(player, "message.explorerstent.no_room");
        }
        Direction facing = player.getDirection();
        // The door cell is directly above the trapdoor, and the room is unpacked one step back
        // from it, opposite the player's facing.
        BlockPos doorCell = trapdoor.above();
        TentStructure room = TentPacking.unpackRoom(
                TentItem.data(stack),
                doorCell.relative(facing.getOpposite()),
                TentLayout.rotationFor(design, facing.getOpposite()),
                TentLayout.Mode.UPPER);
        return build(level, data, group, room, stack, player);
    }

    /** Places an upstairs add-on room: onto a flat add-on roof face, with a ladder. */
    private InteractionResult placeUpper(ServerLevel level, TentSavedData data,
            TentSavedData.TentGroup group, ItemStack stack, TentDesign design, BlockPos clicked,
            @Nullable Player player) {
        // The clicked cell must be the top layer of a room with a flat roof.
        TentStructure below = ExplorersHammerItem.roofOwner(group, clicked);
        // Only the top wall layer counts, at baseY + WALL_HEIGHT - 1; for example, with baseY 64
        // this is y=63+WALL_HEIGHT.
        if (below == null || !below.flat()
                || clicked.getY() != below.layout().baseY() + TentLayout.WALL_HEIGHT - 1) {
            return fail(player, "message.explorerstent.upper_on_flat_roof");
        }

        // The three cells straight below the clicked block must all be replaceable to make space
        // for the new ladder.
        BlockPos bottom = clicked.below(3);
        for (int dy = 0; dy < 3; dy++) {
            if (!level.getBlockState(bottom.above(dy)).canBeReplaced()) {
                return fail(player, "message.explorerstent.upper_ladder_blocked");
            }
        }
        Direction playerFacing = player == null ? Direction.NORTH : player.getDirection();
        Direction ladderFacing = playerFacing.getOpposite(); // face the clicker by default
        // The first horizontal neighbour, in Plane order, that is wall without a door or window
        // turns the ladder to face away from it so it rests against the wall. With no such
        // neighbour, the ladder faces the clicker.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (!group.wallOwners(bottom.relative(d)).isEmpty()
                    && !group.isDoorOrWindow(bottom.relative(d))) {
                ladderFacing = d.getOpposite();
                break;
            }
        }

        // The room's door cell sits one above the clicked cell, one step toward the player.
        Direction outward = playerFacing.getOpposite();
        TentStructure room = TentPacking.unpackRoom(
                TentItem.data(stack), clicked.above().relative(outward),
                TentLayout.rotationFor(design, outward),
                TentLayout.Mode.UPPER);
        if (room == null) return fail(player, "message.explorerstent.no_room");

        // The roof snapshot is taken before the hatch is recorded. The hatch goes in and the roofs
        // are invalidated before canAttach, so the check and the build both see the new opening.
        TentBuilder.RoofSnapshot before = TentBuilder.RoofSnapshot.of(group);
        group.hatches().put(bottom, new TentSavedData.Hatch(design.doorBlock(), ladderFacing));
        group.invalidateRoofs();

        if (TentBuilder.canAttach(level, group, room)
                && TentBuilder.looseFits(level, room.layout(),
                TentItem.data(stack).getListOrEmpty("Exterior"))) {
            group.addRoom(room);
            TentBuilder.attachRoom(level, group, room,
                    TentItem.data(stack).getListOrEmpty("Contents"), before);
            TentBuilder.restoreLoose(level, group, room.layout(),
                    TentItem.data(stack).getListOrEmpty("Exterior"));
            data.setDirty();
            if (player == null || !player.getAbilities().instabuild) {
                stack.shrink(1);
            }
            return InteractionResult.CONSUME;
        }
        // On failure nothing has been built yet, so taking the hatch back out and invalidating the
        // roofs again returns the group to how it was.
        group.hatches().remove(bottom);
        group.invalidateRoofs();
        return fail(player, "message.explorerstent.no_room");
    }

    @Override
    public Component getName(ItemStack stack) {
        TentDesign design = design(stack);
        return design != null && design.isUpper()
                ? Component.translatable("item.explorerstent.upper_floor_add_on")
                : super.getName(stack);
    }

    /**
     * Shared by the wall and trapdoor paths. Every check runs before any change, and the roof
     * snapshot is taken before addRoom so attachRoom can compare against the earlier roofs.
     */
    private static InteractionResult build(ServerLevel level, TentSavedData data,
            TentSavedData.TentGroup group, @Nullable TentStructure room,
            ItemStack stack, @Nullable Player player) {
        if (room == null || !TentBuilder.canAttach(level, group, room)
                || !TentBuilder.looseFits(level, room.layout(),
                TentItem.data(stack).getListOrEmpty("Exterior"))) {
            return fail(player, "message.explorerstent.no_room");
        }
        TentBuilder.RoofSnapshot before = TentBuilder.RoofSnapshot.of(group);
        group.addRoom(room);
        TentBuilder.attachRoom(level, group, room,
                TentItem.data(stack).getListOrEmpty("Contents"), before);
        TentBuilder.restoreLoose(level, group, room.layout(),
                TentItem.data(stack).getListOrEmpty("Exterior"));
        data.setDirty();
        if (player == null || !player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Callers may pass a null player; then no message is sent, but the result is still FAIL.
     */
    private static InteractionResult fail(@Nullable Player player, String messageKey) {
        if (player != null) player.sendOverlayMessage(Component.translatable(messageKey));
        return InteractionResult.FAIL;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        TentDesign design = design(stack);
        if (design == null) return;
        CompoundTag data = TentItem.data(stack);
        TentItem.describe(design, data, tooltip);
        // Counts only the contents packed with this one room.
        int stored = data.getListOrEmpty("Contents").size();
        if (stored > 0) {
            tooltip.accept(Component.translatable("tooltip.explorerstent.tent.contents", stored)
                    .withStyle(ChatFormatting.GOLD));
        }
        tooltip.accept(Component.translatable(design.isUpper()
                        ? "tooltip.explorerstent.upper.how_to" : "tooltip.explorerstent.room.how_to")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
