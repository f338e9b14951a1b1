package com.galnetec.explorerstent.client;

import com.galnetec.explorerstent.item.AddOnDoorItem;
import com.galnetec.explorerstent.registry.ModItems;

import java.util.List;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Drives the {@code explorerstent:door} item property that picks the add-on
 * door item's model: the door type's position in {@link #DOORS} times
 * {@link #STEP}. Non-vanilla and unknown doors map to 0.
 */
@EventBusSubscriber(modid = "explorerstent", value = Dist.CLIENT)
public final class AddOnDoorItemVisuals {

	/** The supported vanilla door types, in property order. */
	public static final List<String> DOORS = List.of(
			"oak_door", "spruce_door", "birch_door", "jungle_door", "acacia_door",
			"dark_oak_door", "mangrove_door", "cherry_door", "bamboo_door", "crimson_door",
			"warped_door", "iron_door", "copper_door", "exposed_copper_door",
			"weathered_copper_door", "oxidized_copper_door", "waxed_copper_door",
			"waxed_exposed_copper_door", "waxed_weathered_copper_door", "waxed_oxidized_copper_door");

	/** Property value step between door types. */
	public static final float STEP = 1f / 32f;

	private AddOnDoorItemVisuals() {}

	@SubscribeEvent
	public static void clientSetup(FMLClientSetupEvent event) {
		// enqueueWork defers the registration to the main thread instead of the parallel setup
		// thread.
		event.enqueueWork(() -> ItemProperties.register(
				ModItems.ADD_ON_DOOR.get(),
				Identifier.fromNamespaceAndPath("explorerstent", "door"),
				(stack, level, entity, seed) -> {
					Identifier door = AddOnDoorItem.door(stack);
					if (door == null || !door.getNamespace().equals("minecraft")) {
						return 0f;
					}
					// An unknown path gives indexOf -1, which is raised to 0, the same value as
					// oak_door. Cherry_door is index 7, giving 7/32 = 0.21875, and the last of the
					// 20 entries gives 19/32. Reordering DOORS shifts every value.
					return Math.max(DOORS.indexOf(door.getPath()), 0) * STEP;
				}));
	}
}
