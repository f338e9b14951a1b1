/*
 * Reads a trapdoor id from the stack's custom data and, on the server, turns a click on the inside
 * of a tent wall into a ladder column with a hatch. useOn finds the tent group in TentSavedData
 * and the structure whose storey holds the block in front of the clicked face. It then checks four
 * things: the roof is flat, the three wall cells behind are plain wall, the ladder cells can be
 * replaced, and the cell three above the base is a free roof cell. Last, it hands the position and
 * facing to TentBuilder.addHatch, marks the data dirty and takes one item.
 */
package com.galnetec.explorerstent.item;

import com.galnetec.explorerstent.registry.ModItems;
import com.galnetec.explorerstent.tent.TentBuilder;
import com.galnetec.explorerstent.tent.TentLayout;
import com.galnetec.explorerstent.tent.TentSavedData;
import com.galnetec.explorerstent.tent.TentStructure;

import java.util.Optional;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TrapDoorBlock;

import org.jetbrains.annotations.Nullable;

/**
 * Places a ladder against the inside of a flat tent structure's wall, with a hatch of the
 * stored trapdoor where it meets the ceiling.
 */
public class LadderAddOnItem extends Item {
    /**
     * Custom data key that holds the trapdoor block id as text.
     */
    private static final String TRAPDOOR = "Trapdoor";

    public LadderAddOnItem(Properties properties) {
        super(properties);
    }

    public static ItemStack create(Identifier trapdoor) {
        ItemStack stack = new ItemStack(ModItems.LADDER_ADD_ON.get());
        CompoundTag tag = new CompoundTag();
        tag.putString(TRAPDOOR, trapdoor.toString());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    /**
     * Unlike AddOnDoorItem.door, this never returns null. Missing, unparseable or non-trapdoor ids
     * fall back to the oak trapdoor, and the item type is not checked.
     */
    public static Identifier trapdoor(ItemStack stack) {
        String id = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getStringOr(TRAPDOOR, "");
        Identifier trapdoor = Identifier.tryParse(id);
        return trapdoor != null && BuiltInRegistries.BLOCK.getValue(trapdoor) instanceof TrapDoorBlock
                ? trapdoor : BuiltInRegistries.BLOCK.getKey(Blocks.OAK_TRAPDOOR);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The client only reports success, and the server does all the checks and changes.
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        Player player = context.getPlayer();
        BlockPos wall = context.getClickedPos();
        Direction facing = context.getClickedFace();

        // Only the side of a wall can take a ladder.
        if (facing.getAxis().isVertical()) return fail(player, "message.explorerstent.ladder_on_wall");

        TentSavedData data = TentSavedData.get(level);
        Optional<TentSavedData.TentGroup> found = data.findAt(wall);
        if (found.isEmpty()) return fail(player, "message.explorerstent.ladder_on_wall");
        TentSavedData.TentGroup tent = found.get();

        // The ladder stands in front of the clicked face, inside a structure's storey.
        BlockPos inFront = wall.relative(facing);
        // If several structures match, the loop keeps the last one.
        TentStructure structure = null;
        for (TentStructure candidate : tent.structures()) {
            int base = candidate.layout().baseY();
            // The block must be in rows base to base + WALL_HEIGHT - 1, with its column in the
            // footprint. For example, with base 64 a block at y 65 falls in that storey.
            if (inFront.getY() >= base && inFront.getY() < base + TentLayout.WALL_HEIGHT
                    && candidate.layout().footprint().containsKey(new BlockPos(inFront.getX(), base, inFront.getZ()))) {
                structure = candidate;
            }
        }
        if (structure == null) return fail(player, "message.explorerstent.ladder_on_wall");
        // Sloped roofs cannot take a ladder.
        if (!structure.flat()) return fail(player, "message.explorerstent.ladder_needs_flat");

        TentLayout layout = structure.layout();
        BlockPos bottom = new BlockPos(inFront.getX(), layout.baseY(), inFront.getZ());
        // top is three cells above the base, just past the three ladder cells, and it must be a
        // roof cell.
        BlockPos top = bottom.above(3);
        // behind is the clicked wall's column at the base row.
        BlockPos behind = bottom.relative(facing.getOpposite());

        // The wall behind must be plain tent wall and the ladder column free...
        for (int dy = 0; dy < 3; dy++) {
            // dy runs from 0 to 2, so each ladder cell is checked together with the wall cell
            // behind it.
            BlockPos ladder = bottom.above(dy);
            // A door or window cell, a block that is not wall, or a ladder cell that cannot be
            // replaced all count as no space.
            if (tent.wallOwners(behind.above(dy)).isEmpty() || tent.isDoorOrWindow(behind.above(dy))
                    || !level.getBlockState(ladder).canBeReplaced()) {
                return fail(player, "message.explorerstent.ladder_no_space");
            }
        }
        // ...while the top must be a roof cell without a hatch and with free space above.
        boolean ceiling = layout.roof().values().stream().anyMatch(cell -> cell.pos().equals(top));
        // The roof cell must have no hatch yet, and the block above it must be replaceable.
        if (!ceiling || tent.hatchAt(top).isPresent()
                || !level.getBlockState(top.above()).canBeReplaced()) {
            return fail(player, "message.explorerstent.ladder_no_space");
        }

        // The hatch is keyed by the ladder's bottom cell on the floor, which is the cell
        // hasSomethingOnTop checks against a structure's footprint. It faces the clicked face.
        TentBuilder.addHatch(level, tent, bottom, new TentSavedData.Hatch(trapdoor(context.getItemInHand()), facing));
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
        // A trapdoor name is always shown, because trapdoor falls back to the oak trapdoor.
        tooltip.accept(BuiltInRegistries.BLOCK.getValue(trapdoor(stack)).getName().withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.explorerstent.ladder_add_on.how_to").withStyle(ChatFormatting.DARK_GRAY));
    }
}
