/*
 * During client setup, registers a wood model property on the window frame item that turns the
 * stored window's wood type into a float model overrides can match. Registration is queued with
 * enqueueWork rather than run directly on the event thread.
 */
package com.galnetec.explorerstent.client;

import com.galnetec.explorerstent.block.WindowWood;
import com.galnetec.explorerstent.item.WindowFrameItem;
import com.galnetec.explorerstent.registry.ModItems;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/** Registers the window-frame item's {@code wood} model property from the stored window's wood. */
@EventBusSubscriber(modid = "explorerstent", value = Dist.CLIENT)
public final class WindowFrameItemVisuals {

    /** Property value step between successive wood types. */
    public static final float STEP = 1.0f / 16.0f;

    private WindowFrameItemVisuals() {
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> ItemProperties.register(ModItems.WINDOW_FRAME.get(),
                Identifier.fromNamespaceAndPath("explorerstent", "wood"),
                (stack, level, holder, seed) -> {
                    WindowFrameItem.Window window = WindowFrameItem.window(stack);
                    // The value is the wood's ordinal times 1/16, so ordinal 2 gives 0.125. A
                    // stack with no stored window returns 0, the same value as ordinal 0.
                    return window == null ? 0.0f : WindowWood.fromPlanks(window.wood()).ordinal() * STEP;
                }));
    }
}
