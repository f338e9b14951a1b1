// Stand-in for Minecraft's net.minecraft.tags.BlockItemTags: tags shared by blocks and their items.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public final class BlockItemTags {
    public static final BlockItemTagKey DOORS = BlockItemTagKey.create(Identifier.withDefaultNamespace("doors"));
    public static final BlockItemTagKey TRAPDOORS = BlockItemTagKey.create(Identifier.withDefaultNamespace("trapdoors"));

    private BlockItemTags() {
    }
}
