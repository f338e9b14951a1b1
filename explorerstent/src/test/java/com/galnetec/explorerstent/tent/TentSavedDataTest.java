/*
 * Checks that a furnished tent's saved group survives being written out and read into a second
 * level, and that the tent can still be packed and pitched there. Blocks and block entities are
 * copied by hand and the data storage tag is loaded into the new level, so its TentSavedData must
 * be rebuilt from that tag. Breaking the door then packs the tent into an item whose custom data
 * is checked, and using that item again must rebuild the same layout.
 */
package com.galnetec.explorerstent.tent;

import static org.junit.jupiter.api.Assertions.*;

import com.galnetec.explorerstent.Play;
import com.galnetec.explorerstent.blockentity.TentRoofBlockEntity;
import com.galnetec.explorerstent.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueInput;

import org.junit.jupiter.api.Test;

class TentSavedDataTest {
    @Test
    void savedTentsReadBackIntoANewLevelAndStillPack() {
        ServerLevel level = Play.flatLevel();
        TentProtectionTest.furnished(level);
        assertEquals(2, ((TentRoofBlockEntity) level.getBlockEntity(new BlockPos(3, 68, -4))).gableSides());
        TentSavedData.TentGroup before = TentSavedData.get(level).groups().get(0);

        // A new level holding the same blocks, whose storage reads back what the first one wrote.
        ServerLevel reloaded = new ServerLevel();
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-24, 63, -24), new BlockPos(24, 72, 24))) {
            reloaded.setBlock(pos, level.getBlockState(pos), 50);
            BlockEntity entity = level.getBlockEntity(pos);
            // Each block entity is rebuilt from its full save tag, so the copy shares no objects
            // with the first level; this relies on setBlock having created an entity wherever the
            // first level had one.
            if (entity != null) reloaded.getBlockEntity(pos).loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING,
                    level.registryAccess(), entity.saveWithFullMetadata(level.registryAccess())));
        }
        CompoundTag saved = level.getDataStorage().saveAll();
        reloaded.getDataStorage().loadAll(saved);
        TentSavedData.TentGroup after = TentSavedData.get(reloaded).groups().get(0);
        // A distinct object shows the group was rebuilt from the tag, and the equal re-save shows
        // the round trip loses nothing.
        assertNotSame(before, after);
        assertEquals(saved, reloaded.getDataStorage().saveAll());
        assertEquals(before.structurePositions(), after.structurePositions());
        assertTrue(after.main().flat() && !after.rooms().get(0).flat() && after.main().ground().size() == 25);
        // Sizes are never negative, so a product of 1 means the window, door, hatch and marked
        // counts are each exactly 1.
        assertEquals(1, after.main().windows().size() * after.doors().size() * after.hatches().size() * after.marked().size());

        ServerPlayer player = Play.player(reloaded, 0.5, 3.5, Direction.NORTH);
        // Breaking the door packs the whole tent: the group disappears, positions at y 63 must
        // read stone, and all others must be air.
        Play.breakBlock(player, TentProtectionTest.DOOR);
        assertTrue(TentSavedData.get(reloaded).groups().isEmpty());
        for (BlockPos pos : before.structurePositions()) {
            assertSame(pos.getY() == 63 ? Blocks.STONE : Blocks.AIR, reloaded.getBlockState(pos).getBlock(), pos.toString());
        }
        assertTrue(reloaded.getBlockState(TentProtectionTest.MARKED).isAir());
        CompoundTag packed = TentPitchTest.find(player, ModItems.TENT.get()).get(DataComponents.CUSTOM_DATA).copyTag();
        for (String key : new String[] {"Rooms", "Doors", "Hatches", "Windows", "Exterior"}) {
            assertEquals(1, packed.getListOrEmpty(key).size(), key);
        }
        // The false default makes a missing Flat key fail the test.
        assertTrue(packed.getBooleanOr("Flat", false));

        // Pitched again on the same spot, the flat roof, the room and the add-ons come back.
        Play.use(player, TentPitchTest.find(player, ModItems.TENT.get()), TentProtectionTest.DOOR.below(), Direction.UP);
        TentSavedData.TentGroup again = TentSavedData.get(reloaded).groups().get(0);
        assertTrue(again.main().flat() && !again.rooms().get(0).flat());
        assertEquals(before.structurePositions(), again.structurePositions());
    }
}
