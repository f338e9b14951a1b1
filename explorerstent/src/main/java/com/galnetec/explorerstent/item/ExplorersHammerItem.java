/*
 * Lets a player add blocks that touch a tent to that tent group's marked set, and switch a tent
 * roof between sloped and flat. Plain clicks go first through onItemUseFirst, which claims marking
 * clicks before a block's own use handling can run, and then through mark. useOn handles what is
 * left, including shift clicks on roofs. Server decisions read TentSavedData, while the client
 * predicts from the last outline sync in TentOutlines. Roof toggling checks hatches, upstairs
 * structures and interior space before calling TentBuilder.setFlat, and each change calls
 * setDirty.
 */
package com.galnetec.explorerstent.item;

import com.galnetec.explorerstent.block.TentRoofBlock;
import com.galnetec.explorerstent.network.TentOutlinePayload;
import com.galnetec.explorerstent.network.TentOutlines;
import com.galnetec.explorerstent.tent.TentBuilder;
import com.galnetec.explorerstent.tent.TentLayout;
import com.galnetec.explorerstent.tent.TentSavedData;
import com.galnetec.explorerstent.tent.TentStructure;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;

import org.jetbrains.annotations.Nullable;

/** The Explorer's Hammer. */
public class ExplorersHammerItem extends Item {
    /** Safety cap on marked blocks per tent. */
    private static final int MAX_MARKED = 1024;

    public ExplorersHammerItem(Properties properties) {
        super(properties);
    }

    /** Runs before the block's own onUse, which would otherwise swallow marking clicks on
     * storage blocks (chests, barrels, crafters, ...) and everything with a GUI. */
    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Player player = context.getPlayer();
        BlockPos pos = context.getClickedPos();
        // Only mark when the click would actually do something; otherwise leave the click
        // alone. Shift clicks are left to useOn.
        if (player == null || player.isShiftKeyDown() || context.getLevel().getBlockState(pos).isAir()) {
            return InteractionResult.PASS;
        }
        // marks is set by exactly one of the two branches below.
        boolean marks;
        // On the server the test follows mark's own checks. An existing mark means the click will
        // unmark. Otherwise the block must touch a tent group and lie outside every interior.
        if (context.getLevel() instanceof ServerLevel level) {
            TentSavedData data = TentSavedData.get(level);
            if (data.findAt(pos).isPresent()) return InteractionResult.PASS; // the tent's own blocks
            if (data.findMarking(pos).isEmpty()) {
                Optional<TentSavedData.TentGroup> touched = data.findTouching(pos);
                if (touched.isEmpty() || touched.get().structures().stream().anyMatch(s -> s.layout().interior().contains(pos))) {
                    return InteractionResult.PASS; // nothing to mark
                }
            }
            // mark will now either unmark or try to mark, so the click is claimed.
            marks = true;
        } else {
            // Client prediction, from the last block-outline sync.
            marks = wouldMarkOnClient(pos);
        }
        // Returning mark's result takes the click before the block's own use. PASS lets normal use
        // go on.
        return marks ? mark(context, player, pos) : InteractionResult.PASS;
    }

    /** Adjacency is checked against the sync packet's tent and marked sets. */
    private static boolean wouldMarkOnClient(BlockPos pos) {
        TentOutlinePayload outline = TentOutlines.latest();
        // Both id lists are copied into hash sets for lookups. Positions are compared as longs
        // packed by asLong.
        Set<Long> tent = new HashSet<>(outline.tent());
        Set<Long> marked = new HashSet<>(outline.marked());
        // Tent blocks never predict a mark, which matches the server's early PASS.
        if (tent.contains(pos.asLong())) return false;
        // A block that is already marked predicts an unmark click.
        if (marked.contains(pos.asLong())) return true;
        // Checks the 3x3x3 cube of 27 positions around pos. Any tent or marked block in it
        // predicts a mark.
        for (BlockPos near : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
            if (tent.contains(near.asLong()) || marked.contains(near.asLong())) return true;
        }
        return false;
    }

    /** Plain clicks mark blocks; shift clicks on a tent roof toggle it between sloped and flat. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        BlockPos pos = context.getClickedPos();
        // Without a player nothing happens, because each later path sends an overlay message to
        // one.
        if (player == null) return InteractionResult.PASS;
        // Plain clicks that onItemUseFirst passed on still go to mark, which reports why nothing
        // was marked, for example a tent block or no tent nearby.
        if (!player.isShiftKeyDown()) return mark(context, player, pos);
        if (!(context.getLevel().getBlockState(pos).getBlock() instanceof TentRoofBlock)) return InteractionResult.PASS;

        // The client only reports success, and the roof change happens on the server.
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        TentSavedData data = TentSavedData.get(level);
        Optional<TentSavedData.TentGroup> found = data.findAt(pos);
        if (found.isEmpty()) return InteractionResult.PASS;

        TentSavedData.TentGroup group = found.get();
        // roofOwner returns the first structure whose roof cells include pos. Null means the block
        // belongs to the tent but is not a roof cell.
        TentStructure structure = roofOwner(group, pos);
        if (structure == null) return fail(player, "message.explorerstent.hammer_not_roof");

        // The roof is inverted: a flat roof becomes sloped and a sloped roof becomes flat.
        boolean flatten = !structure.flat();
        // A flat roof cannot go back to sloped while a hatch or an upstairs structure stands on
        // it.
        if (!flatten && hasSomethingOnTop(group, structure)) {
            return fail(player, "message.explorerstent.hammer_roof_in_use");
        }
        // Flattening needs the ceiling row inside the structure to be clear.
        if (flatten && !roofSpaceEmpty(level, group, structure)) {
            return fail(player, "message.explorerstent.hammer_clear_roof");
        }
        // When setFlat returns false the builder had no room, and the saved data is not marked
        // dirty.
        if (!TentBuilder.setFlat(level, group, structure, flatten)) {
            return fail(player, "message.explorerstent.hammer_no_space");
        }
        data.setDirty();
        player.sendOverlayMessage(Component.translatable(flatten ? "message.explorerstent.roof_flattened" : "message.explorerstent.roof_sloped"));
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("tooltip.explorerstent.hammer.how_to").withStyle(ChatFormatting.DARK_GRAY));
    }

    private static InteractionResult mark(UseOnContext context, Player player, BlockPos pos) {
        // The client only predicts success, and every data change happens on the server.
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        TentSavedData data = TentSavedData.get(level);

        // Clicking a marked block removes it.
        Optional<TentSavedData.TentGroup> marking = data.findMarking(pos);
        // An existing mark is checked before anything else, so clicking a marked block always
        // removes it.
        if (marking.isPresent()) {
            marking.get().marked().remove(pos);
            // pruneMarked returns how many other marks it removed. For example, 2 gives the
            // unmarked_more message with 2.
            int dropped = marking.get().pruneMarked(); // other marks dropped along with it
            data.setDirty();
            level.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 8, 0.3, 0.2, 0.3, 0.0);
            player.sendOverlayMessage(dropped > 0
                    ? Component.translatable("message.explorerstent.unmarked_more", dropped)
                    : Component.translatable("message.explorerstent.unmarked"));
            return InteractionResult.SUCCESS;
        }

        // Blocks of the tent itself can never be marked.
        if (data.findAt(pos).isPresent()) return fail(player, "message.explorerstent.mark_tent_block");
        // Air is passed on without a message.
        if (level.getBlockState(pos).isAir()) return InteractionResult.PASS;

        Optional<TentSavedData.TentGroup> touched = data.findTouching(pos);
        if (touched.isEmpty()) return fail(player, "message.explorerstent.mark_touch");
        TentSavedData.TentGroup group = touched.get();

        // Blocks inside the tent can't be marked.
        for (TentStructure structure : group.structures()) {
            if (structure.layout().interior().contains(pos)) {
                return fail(player, "message.explorerstent.mark_inside");
            }
        }
        // The limit applies per group. With 1024 marks already, the 1025th click fails.
        if (group.marked().size() >= MAX_MARKED) return fail(player, "message.explorerstent.mark_too_many");

        // immutable keeps the stored key from changing if pos is a mutable position.
        group.marked().add(pos.immutable());
        data.setDirty();
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 8, 0.3, 0.2, 0.3, 0.0);
        // The message shows the group's new total of marks.
        player.sendOverlayMessage(Component.translatable("message.explorerstent.marked", group.marked().size()));
        return InteractionResult.SUCCESS;
    }

    /** Which structure owns the given ceiling tile of this tent group, if any. */
    @Nullable
    public static TentStructure roofOwner(TentSavedData.TentGroup group, BlockPos pos) {
        // Scans every roof cell of every structure, and the first match wins.
        for (TentStructure structure : group.structures()) {
            for (TentLayout.RoofCell cell : structure.layout().roof().values()) {
                if (cell.pos().equals(pos)) return structure;
            }
        }
        return null;
    }

    /** True if a hatch or an upstairs structure of this tent group sits on this structure. */
    private static boolean hasSomethingOnTop(TentSavedData.TentGroup group, TentStructure structure) {
        TentLayout layout = structure.layout();
        // Hatches standing on this structure's floor.
        for (BlockPos bottom : group.hatches().keySet()) {
            if (layout.footprint().containsKey(bottom)) return true;
        }
        for (TentStructure other : group.structures()) {
            // Only upstairs structures whose base sits exactly WALL_HEIGHT above this one count as
            // standing on it.
            if (!other.mode().upstairs() || other.layout().baseY() != layout.baseY() + TentLayout.WALL_HEIGHT) continue;
            for (BlockPos column : other.layout().footprint().keySet()) {
                // Each column of the upper structure is moved down by WALL_HEIGHT to this
                // structure's base row. A hit in its footprint or walls means the two overlap.
                BlockPos below = column.below(TentLayout.WALL_HEIGHT);
                if (layout.footprint().containsKey(below) || layout.walls().containsKey(below)) return true;
            }
        }
        return false;
    }

    /** Whether the interior rows that flattening fills hold only replaceable or own blocks. */
    private static boolean roofSpaceEmpty(ServerLevel level, TentSavedData.TentGroup group, TentStructure structure) {
        // With base 64, the checked row is 64 + WALL_HEIGHT - 1. Interior positions below it are
        // skipped.
        int ceiling = structure.layout().baseY() + TentLayout.WALL_HEIGHT - 1; // the row flattening replaces
        Set<BlockPos> own = group.structurePositions();
        for (BlockPos pos : structure.layout().interior()) {
            // Positions that belong to the group's own structures are allowed, whatever block is
            // there.
            if (pos.getY() < ceiling || own.contains(pos)) continue;
            // Any block that cannot be replaced, such as a placed chest, prevents flattening.
            if (!level.getBlockState(pos).canBeReplaced()) return false;
        }
        return true;
    }

    /**
     * Unlike the other items' fail, this one needs a non-null player. Each caller has already
     * checked for one.
     */
    private static InteractionResult fail(Player player, String message) {
        player.sendOverlayMessage(Component.translatable(message));
        return InteractionResult.FAIL;
    }
}
