// Stand-in for Minecraft's net.minecraft.server.Bootstrap: fills the built-in registries with the vanilla content.
package net.minecraft.server;

import java.lang.invoke.MethodHandles;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    /** Runs the static initialisers that register the vanilla blocks, items and types; once per JVM. */
    public static synchronized void bootStrap() {
        if (done) {
            return;
        }
        done = true;
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        try {
            for (Class<?> content : new Class<?>[] {
                    Blocks.class, Items.class, BlockEntityType.class, MenuType.class, DataComponents.class}) {
                lookup.ensureInitialized(content);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
