// Stand-in for NeoForge's net.neoforged.neoforge.common.Tags: the common (c:) tags the mod reads.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockItemTagKey;
import net.minecraft.tags.TagKey;

public final class Tags {
    private Tags() {
    }

    /** Tags with a block and an item side; Blocks and Items fill their members. */
    public static final class BlockItems {
        public static final BlockItemTagKey GLASS_PANES = create("glass_panes");

        private BlockItems() {
        }

        private static BlockItemTagKey create(String path) {
            Identifier id = Identifier.fromNamespaceAndPath("c", path);
            return new BlockItemTagKey(TagKey.create(Registries.BLOCK, id), TagKey.create(Registries.ITEM, id));
        }
    }
}
