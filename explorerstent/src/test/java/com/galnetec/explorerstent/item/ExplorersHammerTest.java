/*
 * Tests the hammer on a tent that Play.pitchTent sets up in a new flat level. Plain use marks
 * blocks joined to the tent, directly or through other marks, and unmarks them. Sneak-use switches
 * the roof between its sloped and flat shapes, and the client predicts a mark from the last
 * outline it received. JUnit creates a new instance for each test, so every test gets its own
 * level, player and tent. The three fields must stay in their order: the player needs the level,
 * and pitching needs the player.
 */
package com.galnetec.explorerstent.item;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.explorerstent.Play;
import com.galnetec.explorerstent.block.TentRoofBlock;
import com.galnetec.explorerstent.blockentity.TentRoofBlockEntity;
import com.galnetec.explorerstent.registry.ModBlocks;
import com.galnetec.explorerstent.registry.ModItems;
import com.galnetec.explorerstent.tent.TentSavedData;

import java.util.Arrays;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The hammer on a pitched 5x5 tent (see {@link Play#pitchTent}): marking blocks and flattening or sloping roofs. */
class ExplorersHammerTest {
    /**
     * WALL is a block of the tent's east wall. PEAK is the top roof cell of the sloped roof, which
     * turns to air once the roof is flat. FLAT is the height the flat roof takes, which turns to
     * air again when the roof is sloped back.
     */
    private static final BlockPos WALL = new BlockPos(3, 65, -5);
    private static final BlockPos PEAK = new BlockPos(0, 70, -5);
    private static final BlockPos FLAT = new BlockPos(0, 67, -5);

    private final ServerLevel level = Play.flatLevel();
    private final ServerPlayer player = Play.player(level, 0.5, 0.5, Direction.NORTH);
    private final TentSavedData.TentGroup tent = Play.pitchTent(player);

    /**
     * Uses a new hammer stack on the top face of pos and returns the key of the player's latest
     * message. The sneak test expects null when the hammer hits a wall block.
     */
    private String hammer(BlockPos pos) {
        Play.use(player, new ItemStack(ModItems.EXPLORERS_HAMMER.get()), pos, Direction.UP);
        return Play.lastMessage(player);
    }

    /**
     * Reads the first argument of the latest overlay message. The mark test uses it as a count: 2
     * after the second mark, then 1 when unmarking byWall also drops byMark.
     */
    private Object count() {
        return ((MutableComponent) player.overlayMessages().get(player.overlayMessages().size() - 1)).args()[0];
    }

    @Test
    void hammerMarksBlocksByTheTentAndUnmarksThemWithTheMarksThatLoseTheirLink() {
        // byWall sits beside the tent at ground level, and byMark touches only byWall, so byMark
        // stays linked to the tent only through the first mark.
        BlockPos byWall = new BlockPos(4, 63, -5);
        BlockPos byMark = new BlockPos(5, 63, -5);
        assertEquals("message.explorerstent.marked", hammer(byWall));
        assertEquals("message.explorerstent.marked", hammer(byMark));
        assertEquals(2, count());
        assertEquals(Set.of(byWall, byMark), tent.marked());
        // Unmarking byWall cuts byMark's only link, so both marks go at once and the message
        // becomes unmarked_more instead of a plain unmark.
        assertEquals("message.explorerstent.unmarked_more", hammer(byWall));
        assertEquals(1, count());
        assertTrue(tent.marked().isEmpty());
    }

    @Test
    void markRefusesTentBlocksLooseBlocksBlocksInsideAndTheMarkPastTheLimit() {
        assertEquals("message.explorerstent.mark_tent_block", hammer(WALL));
        // This block touches neither the tent nor any mark.
        assertEquals("message.explorerstent.mark_touch", hammer(new BlockPos(10, 63, 10)));
        BlockPos inside = new BlockPos(2, 64, -5);
        level.setBlock(inside, Blocks.COBBLESTONE.defaultBlockState(), 3);
        assertEquals("message.explorerstent.mark_inside", hammer(inside));
        // Fills the set directly with 1024 distinct positions high above the tent. The limit is
        // checked by set size, so one more valid mark is refused and the size stays 1024.
        for (int i = 0; i < 1024; i++) tent.marked().add(new BlockPos(i, 200, 0));
        assertEquals("message.explorerstent.mark_too_many", hammer(new BlockPos(4, 63, -5)));
        assertEquals(1024, tent.marked().size());
    }

    @Test
    void markGoesBeforeABlocksOwnUseAndIsPredictedOnTheClientFromTheLastOutline() {
        // Places an Explorer's Crafting Table by the tent. The table stands at corner, as the next
        // assertion checks, so it can be clicked with the hammer.
        Play.use(player, new ItemStack(ModBlocks.EXPLORERS_CRAFTING_TABLE_ITEM.get()), new BlockPos(5, 63, -5), Direction.UP);
        BlockPos corner = new BlockPos(4, 64, -5);
        assertSame(ModBlocks.EXPLORERS_CRAFTING_TABLE.get(), level.getBlockState(corner).getBlock());
        assertEquals("message.explorerstent.marked", hammer(corner));
        // The hammer's mark took the click before the table's own use, so no table menu was opened
        // and the player's menu is still the inventory.
        assertSame(player.inventoryMenu, player.containerMenu);
        assertEquals(Set.of(corner), tent.marked());

        for (int i = 0; i < 10; i++) player.tick(); // holding the hammer: the outline is sent
        // A separate client level and player that know nothing of the server tent. The prediction
        // can only come from the outline payload sent during the ten ticks above.
        ClientLevel client = new ClientLevel();
        LocalPlayer local = new LocalPlayer(client);
        ItemStack stack = new ItemStack(ModItems.EXPLORERS_HAMMER.get());
        local.setItemInHand(InteractionHand.MAIN_HAND, stack);
        InteractionResult[] predicted = new InteractionResult[3];
        BlockPos[] clicked = {new BlockPos(5, 63, -5), new BlockPos(10, 63, 10), WALL};
        for (int i = 0; i < 3; i++) {
            // Each clicked position gets a stone block on the client first, so the hit lands on a
            // solid block. Only the block beside the marked corner is predicted SUCCESS; the loose
            // block and the tent wall PASS.
            client.setBlock(clicked[i], Blocks.STONE.defaultBlockState(), 3);
            predicted[i] = stack.onItemUseFirst(new UseOnContext(local, InteractionHand.MAIN_HAND,
                    new BlockHitResult(new Vec3(clicked[i].getX(), clicked[i].getY(), clicked[i].getZ()), Direction.UP, clicked[i], false)));
        }
        assertArrayEquals(new InteractionResult[]{InteractionResult.SUCCESS, InteractionResult.PASS, InteractionResult.PASS}, predicted);
        // The client prediction leaves the server's marks untouched.
        assertEquals(Set.of(corner), tent.marked());
    }

    @Test
    void sneakUseOnTheRoofFlattensItAndSlopesItBack() {
        player.setShiftKeyDown(true);
        assertEquals("message.explorerstent.roof_flattened", hammer(PEAK));
        assertTrue(level.getBlockState(PEAK).isAir());
        for (int x = -2; x <= 2; x++) {
            BlockPos pos = new BlockPos(x, 67, -7);
            assertTrue(level.getBlockState(pos).getBlock() instanceof TentRoofBlock);
            // A flat roof cell's nine height values must all be 16, for every cell of the row at z
            // = -7 from x = -2 to 2.
            byte[] flat = new byte[9];
            Arrays.fill(flat, (byte) 16);
            assertArrayEquals(flat, ((TentRoofBlockEntity) level.getBlockEntity(pos)).heights());
        }
        // Sneak-using the flat roof restores the slope: the peak cell is a roof block again and
        // the flat-roof height is clear.
        assertEquals("message.explorerstent.roof_sloped", hammer(FLAT));
        assertTrue(level.getBlockState(PEAK).getBlock() instanceof TentRoofBlock);
        assertTrue(level.getBlockState(FLAT).isAir());
    }

    @Test
    void roofChangeIsRefusedOffTheRoofOverAFilledTopRowWithAHatchAndWithoutSpace() {
        player.setShiftKeyDown(true);
        // Sneak-use on a wall, not the roof, gives no roof message at all.
        assertNull(hammer(WALL));
        // A block at the flat-roof height leaves nowhere to lay the flat roof, so flattening is
        // refused until it is removed.
        level.setBlock(FLAT, Blocks.COBBLESTONE.defaultBlockState(), 3);
        assertEquals("message.explorerstent.hammer_clear_roof", hammer(PEAK));
        level.removeBlock(FLAT, false);
        assertEquals("message.explorerstent.roof_flattened", hammer(PEAK));
        // A block at the peak blocks sloping the roof back, and the roof stays flat.
        level.setBlock(PEAK, Blocks.COBBLESTONE.defaultBlockState(), 3);
        assertEquals("message.explorerstent.hammer_no_space", hammer(FLAT));
        assertTrue(tent.main().flat());
        assertTrue(level.getBlockState(FLAT).getBlock() instanceof TentRoofBlock);
        // Clears the peak, so the next refusal comes only from the hatch.
        level.removeBlock(PEAK, false);

        // The ladder add-on is used without sneaking, then sneak is turned back on for the hammer.
        // A hatch in the roof makes the roof "in use", which refuses the slope change.
        player.setShiftKeyDown(false);
        Play.use(player, LadderAddOnItem.create(BuiltInRegistries.BLOCK.getKey(Blocks.OAK_TRAPDOOR)), WALL, Direction.WEST);
        assertFalse(tent.hatches().isEmpty());
        player.setShiftKeyDown(true);
        assertEquals("message.explorerstent.hammer_roof_in_use", hammer(FLAT));
        assertTrue(level.getBlockState(FLAT).getBlock() instanceof TentRoofBlock);
    }
}
