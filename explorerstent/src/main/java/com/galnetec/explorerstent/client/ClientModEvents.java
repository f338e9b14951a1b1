/*
 * Registers client-only hooks, so the tent design menu opens with its screen and tent roof block
 * entities are drawn by their renderer.
 */
package com.galnetec.explorerstent.client;

import com.galnetec.explorerstent.registry.ModBlockEntities;
import com.galnetec.explorerstent.registry.ModMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Client registrations (screens, block entity renderers). */
@EventBusSubscriber(modid = "explorerstent", value = Dist.CLIENT)
public final class ClientModEvents {

	private ClientModEvents() {}

	@SubscribeEvent
	public static void registerScreens(RegisterMenuScreensEvent event) {
		// TentDesignScreen::new is the factory the client uses to build the screen for menus of
		// this registered type.
		event.register(ModMenus.TENT_DESIGN.get(), TentDesignScreen::new);
	}

	@SubscribeEvent
	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// TentRoofRenderer::new is the factory the client calls to create the renderer for tent
		// roof block entities.
		event.registerBlockEntityRenderer(ModBlockEntities.TENT_ROOF.get(), TentRoofRenderer::new);
	}
}
