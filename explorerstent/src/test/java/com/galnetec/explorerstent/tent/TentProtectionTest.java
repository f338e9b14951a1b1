/*
 * Tests how a pitched tent protects itself, using furnished to build a tent with a room, an extra
 * door, a window, a flat roof with a hatch, and a marked block. Breaking any tent part is refused
 * with a hint that names the right tool or reason, and the block state is left exactly as it was.
 * A missing main door is rebuilt by the next break attempt anywhere on the tent. Explosions leave
 * tent blocks and the door's support alone. A marked block breaks normally and drops out of the
 * tent's marks.
 */
package com.galnetec.explorerstent.tent;

import static org.junit.jupiter.api.Assertions.*;

import com.galnetec.explorerstent.Play;
import com.galnetec.explorerstent.block.PanelBlock;
import com.galnetec.explorerstent.item.AddOnDoorItem;
import com.galnetec.explorerstent.item.LadderAddOnItem;
import com.galnetec.explorerstent.item.WindowFrameItem;
import com.galnetec.explorerstent.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class TentProtectionTest {
    /**
     * Positions in a tent pitched by TentPitchTest.pitched(level, 0, 0), which has walls at x
     * -3..3 and z -6..0. ROOM_DOOR is in the east wall, EXTRA_DOOR and WINDOW are in the west
     * wall, HATCH is in the flat roof, and MARKED is just north of the back wall.
     */
    static final BlockPos DOOR = new BlockPos(0, 64, 0);
    static final BlockPos ROOM_DOOR = new BlockPos(3, 64, -3);
    static final BlockPos EXTRA_DOOR = new BlockPos(-3, 64, -3);
    static final BlockPos WINDOW = new BlockPos(-3, 65, -5);
    static final BlockPos HATCH = new BlockPos(-2, 67, -2);
    static final BlockPos MARKED = new BlockPos(0, 64, -7);

    /** The tent at {@link #DOOR} with a room east, an extra door and a window west, a flat roof with a hatch, and a mark. */
    static ServerPlayer furnished(ServerLevel level) {
        ServerPlayer player = TentPitchTest.pitched(level, 0, 0);
        // The room is drawn with TentPitchTest's tent design and a spruce add-on door, then
        // attached to the east wall.
        Play.use(player, TentPitchTest.design(player, AddOnDoorItem.create(id(Blocks.SPRUCE_DOOR))), ROOM_DOOR, Direction.EAST);
        Play.use(player, AddOnDoorItem.create(id(Blocks.BIRCH_DOOR)), EXTRA_DOOR, Direction.WEST);
        Play.use(player, WindowFrameItem.create(id(Blocks.OAK_PLANKS), id(Blocks.GLASS_PANE)), WINDOW, Direction.WEST);
        player.setShiftKeyDown(true);
        // Flattens the roof from its peak above the tent's centre, so the ladder add-on can then
        // open a hatch at HATCH.
        Play.use(player, new ItemStack(ModItems.EXPLORERS_HAMMER.get()), new BlockPos(0, 70, -3), Direction.UP);
        player.setShiftKeyDown(false);
        Play.use(player, LadderAddOnItem.create(id(Blocks.OAK_TRAPDOOR)), new BlockPos(-3, 64, -2), Direction.EAST);
        // Puts a block behind the north wall and marks it with the hammer, since it touches the
        // tent.
        level.setBlock(MARKED, Blocks.COBBLESTONE.defaultBlockState(), 3);
        Play.use(player, new ItemStack(ModItems.EXPLORERS_HAMMER.get()), MARKED, Direction.UP);
        return player;
    }

    static net.minecraft.resources.Identifier id(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block);
    }

    @Test
    void breakingTentPartsIsRefusedWithTheMatchingHint() {
        ServerLevel level = Play.flatLevel();
        ServerPlayer player = furnished(level);
        // Each case pairs a position with the hint expected for it. A wall panel and the flat roof
        // both point to the main door; the room, extra door, hatch and window each point to the
        // prybar; the block under the main door is its support.
        Object[][] cases = {{new BlockPos(1, 65, -6), "break_door"}, {new BlockPos(0, 67, -3), "break_door"},
                {ROOM_DOOR, "pry_room"}, {EXTRA_DOOR.above(), "pry_door"}, {HATCH, "pry_hatch"}, {WINDOW, "pry_window"},
                {DOOR.below(), "door_support"}};
        for (Object[] c : cases) {
            BlockPos pos = (BlockPos) c[0];
            BlockState before = level.getBlockState(pos);
            assertFalse(Play.breakBlock(player, pos), pos.toString());
            assertEquals("message.explorerstent." + c[1], Play.lastMessage(player));
            // assertSame checks that the block state did not change in any way, not just that the
            // block is the same kind.
            assertSame(before, level.getBlockState(pos));
        }
    }

    @Test
    void missingMainDoorIsRebuiltByTheNextBreak() {
        ServerLevel level = Play.flatLevel();
        ServerPlayer player = TentPitchTest.pitched(level, 0, 0);
        // Removes both door halves directly through the level, not by breaking them.
        level.setBlock(DOOR.above(), Blocks.AIR.defaultBlockState(), 50);
        level.setBlock(DOOR, Blocks.AIR.defaultBlockState(), 50);
        // Any break attempt on the tent, here on a north-wall panel, rebuilds both halves of the
        // main door. Whether that break succeeds is not checked.
        Play.breakBlock(player, new BlockPos(2, 64, -6));
        assertTrue(level.getBlockState(DOOR).is(Blocks.OAK_DOOR) && level.getBlockState(DOOR.above()).is(Blocks.OAK_DOOR));
    }

    @Test
    void explosionsSpareTentBlocksAndDoorSupports() {
        ServerLevel level = Play.flatLevel();
        TentPitchTest.pitched(level, 0, 0);
        // A blast just south of the door. The door, the stone under it and the wall panel next to
        // it survive, while the stone outside at (0, 63, 1) is destroyed.
        new ServerExplosion(level, new Vec3(0.5, 64.5, 1.5), 2.5F).explode();
        assertTrue(level.getBlockState(DOOR).is(Blocks.OAK_DOOR) && level.getBlockState(DOOR.below()).is(Blocks.STONE));
        assertTrue(level.getBlockState(new BlockPos(1, 64, 0)).getBlock() instanceof PanelBlock);
        assertTrue(level.getBlockState(new BlockPos(0, 63, 1)).isAir());
    }

    @Test
    void breakingAMarkedBlockUnmarksIt() {
        ServerLevel level = Play.flatLevel();
        ServerPlayer player = TentPitchTest.pitched(level, 0, 0);
        level.setBlock(MARKED, Blocks.COBBLESTONE.defaultBlockState(), 3);
        Play.use(player, new ItemStack(ModItems.EXPLORERS_HAMMER.get()), MARKED, Direction.UP);
        // Unlike tent blocks, a marked block breaks normally, and breaking it empties the tent's
        // marked set.
        assertTrue(Play.breakBlock(player, MARKED));
        assertTrue(level.getBlockState(MARKED).isAir());
        assertTrue(TentSavedData.get(level).groups().get(0).marked().isEmpty());
    }
}
