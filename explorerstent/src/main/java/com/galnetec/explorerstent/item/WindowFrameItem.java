/*
 * Turns a window item into a window set into a tent wall. The item carries its wood and glass
 * block ids as a custom-data tag. create writes that tag through Window.save, and window reads it
 * back through Window.load; both useOn and the tooltip go through window. On the server, useOn
 * finds the tent group at the clicked block and checks that the spot is a free plain wall. It then
 * records the window in the owning structure, rebuilds that wall block and marks the saved data
 * dirty.
 */
package com.galnetec.explorerstent.item;

import com.galnetec.explorerstent.block.WindowGlass;
import com.galnetec.explorerstent.block.WindowWood;
import com.galnetec.explorerstent.registry.ModItems;
import com.galnetec.explorerstent.tent.TentBuilder;
import com.galnetec.explorerstent.tent.TentLayout;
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

import org.jetbrains.annotations.Nullable;

/**
 * A loose window. Stores plain {@code wood}/{@code glass} block ids in its custom data.
 * <p>
 * Dual side: both read the stored block ids, only the server acts on a use.
 */
public class WindowFrameItem extends Item {

    /** An unplaced window: the two blocks it is made of. */
    public record Window(Identifier wood, Identifier glass) {

        /**
         * The keys "Wood" and "Glass" must match the ones load reads, or saved items come back as
         * null windows.
         */
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putString("Wood", wood.toString());
            tag.putString("Glass", glass.toString());
            return tag;
        }

        /** Null when the ids are missing or malformed — a window with no materials is not placeable. */
        public static @Nullable Window load(CompoundTag tag) {
            Identifier wood = Identifier.tryParse(tag.getStringOr("Wood", ""));
            Identifier glass = Identifier.tryParse(tag.getStringOr("Glass", ""));
            // A missing key reads as an empty string and is rejected here, whatever tryParse makes
            // of it.
            if (wood == null || glass == null || tag.getStringOr("Wood", "").isEmpty() || tag.getStringOr("Glass", "").isEmpty()) return null;
            return new Window(wood, glass);
        }
    }

    public WindowFrameItem(Properties properties) {
        super(properties);
    }

    public static ItemStack create(Identifier wood, Identifier glass) {
        ItemStack stack = new ItemStack(ModItems.WINDOW_FRAME.get());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(new Window(wood, glass).save()));
        return stack;
    }

    /** The window in {@code stack}, or null when it is not one. */
    public static @Nullable Window window(ItemStack stack) {
        if (!(stack.getItem() instanceof WindowFrameItem)) return null;
        // A stack without custom data falls back to an empty tag, so load returns null and the
        // stack counts as no window.
        return Window.load(stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag());
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Window window = window(context.getItemInHand());
        if (window == null) return InteractionResult.FAIL;
        // On the client it only reports success, so the use plays out without changing anything;
        // the tent data lives on the server.
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;

        Player player = context.getPlayer();
        BlockPos pos = context.getClickedPos();
        TentSavedData data = TentSavedData.get(level);
        Optional<TentSavedData.TentGroup> found = data.findAt(pos);
        if (found.isEmpty()) {
            return fail(player, "message.explorerstent.window_on_wall");
        }

        TentSavedData.TentGroup group = found.get();
        List<TentStructure> owners = group.wallOwners(pos);
        boolean occupied = group.isDoorOrWindow(pos);
        // Fails when no structure or more than one owns the wall block, when a door or window is
        // already there, or when the owner's layout says it is not plain wall.
        if (owners.size() != 1 || occupied || !owners.get(0).layout().isPlainWall(pos)) {
            return fail(player, "message.explorerstent.window_no_space");
        }

        // The window faces the first side of the wall column it is set into.
        TentStructure owner = owners.get(0);
        TentLayout.WallColumn column = owner.layout().wallAt(pos);
        // Only the first side the column's set yields is used, so a column with several sides gets
        // one facing.
        Direction facing = column.sides.iterator().next();
        // immutable() is used because the map keeps the position as its key, and the clicked
        // position may be a mutable one.
        owner.windows().put(pos.immutable(), new TentStructure.Window(facing, WindowWood.fromPlanks(window.wood()), WindowGlass.fromPane(window.glass())));
        // Only this one position is rebuilt. setDirty then makes sure the new window entry is
        // saved.
        TentBuilder.refreshWalls(level, group, Set.of(pos.immutable()));
        data.setDirty();

        // Players with instabuild keep the item. A use with no player still consumes one.
        if (player == null || !player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        return InteractionResult.CONSUME;
    }

    /**
     * The overlay message needs a player, but the result is FAIL either way.
     */
    private static InteractionResult fail(@Nullable Player player, String message) {
        if (player != null) player.sendOverlayMessage(Component.translatable(message));
        return InteractionResult.FAIL;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        Window window = window(stack);
        // Stacks without valid window data get no tooltip lines at all.
        if (window == null) return;
        tooltip.accept(Component.translatable("tooltip.explorerstent.window.materials",
                BuiltInRegistries.BLOCK.getValue(window.wood()).getName(),
                BuiltInRegistries.BLOCK.getValue(window.glass()).getName()).withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.explorerstent.window.how_to").withStyle(ChatFormatting.DARK_GRAY));
    }
}
