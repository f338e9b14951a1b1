// Stand-in for Minecraft's net.minecraft.tags.BlockTags: the block tags the mod reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * Declares only four of Minecraft's many block tags.
 */
public final class BlockTags {
    public static final TagKey<Block> WOOL = create("wool");
    public static final TagKey<Block> PLANKS = create("planks");
    public static final TagKey<Block> DOORS = BlockItemTags.DOORS.block();
    public static final TagKey<Block> TRAPDOORS = BlockItemTags.TRAPDOORS.block();

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
    }
}
