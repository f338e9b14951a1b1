/*
 * Loads the mod on the client side and checks what that load registers. This covers the screen for
 * the tent design menu, a renderer for the tent roof block entity, and item model properties that
 * read a door stack's door and a window frame stack's wood. The two helpers look up a property
 * under the explorerstent namespace and call it with no level or entity.
 */
package com.galnetec.explorerstent.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnetec.explorerstent.blockentity.TentRoofBlockEntity;
import com.galnetec.explorerstent.item.AddOnDoorItem;
import com.galnetec.explorerstent.item.WindowFrameItem;
import com.galnetec.explorerstent.menu.TentDesignMenu;
import com.galnetec.explorerstent.registry.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperties;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperty;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.Test;

/** What loading the mod as a client registers: the design screen, the roof renderer and the item model properties. */
class ClientRegistrationTest {
    /**
     * JUnit makes a new instance for each test, so the client load runs before every test.
     */
    ClientRegistrationTest() {
        ModLoader.load(Dist.CLIENT);
    }

    @Test
    void clientLoadRegistersDesignScreenAndRoofRenderer() {
        Inventory inventory = Minecraft.getInstance().player.getInventory();
        // The screen can only be built if a factory is registered for the menu's type, and that
        // factory must give a TentDesignScreen.
        assertInstanceOf(TentDesignScreen.class, MenuScreens.create(new TentDesignMenu(1, inventory), inventory, Component.literal("table")));
        TentRoofBlockEntity roof = new TentRoofBlockEntity(BlockPos.ZERO, ModBlocks.TENT_ROOF.get().defaultBlockState());
        // A true result from submit shows that a renderer is registered for the roof's block
        // entity type.
        assertTrue(BlockEntityRenderers.submit(roof, new CameraRenderState(), new SubmitNodeCollector()));
    }

    /**
     * The cast is unchecked because create returns a property whose value type is not known here;
     * these properties yield strings.
     */
    @SuppressWarnings("unchecked")
    private static String select(String property, ItemStack stack) {
        // The property is called with a null level and entity, seed 0 and the GUI context, so it
        // must work without a world.
        return ((SelectItemModelProperty<String>) SelectItemModelProperties.create(Identifier.parse("explorerstent:" + property)))
                .get(stack, null, null, 0, ItemDisplayContext.GUI);
    }

    private static float numeric(String property, ItemStack stack) {
        return ItemProperties.getProperty(stack, Identifier.parse("explorerstent:" + property)).call(stack, null, null, 0);
    }

    @Test
    void itemModelPropertiesGiveTheDoorAndTheWindowWood() {
        // Identifiers parsed without a namespace fall into minecraft, which is why the door reads
        // back as "minecraft:iron_door".
        ItemStack door = AddOnDoorItem.create(Identifier.parse("iron_door"));
        ItemStack frame = WindowFrameItem.create(Identifier.parse("spruce_planks"), Identifier.parse("glass_pane"));
        assertEquals("minecraft:iron_door", select("door", door));
        // window_wood gives the bare wood name, spruce, taken from spruce_planks, not a full
        // identifier.
        assertEquals("spruce", select("window_wood", frame));
        // The numeric properties are compared as exact floats, with no tolerance.
        assertEquals(11 / 32F, numeric("door", door));
        assertEquals(1 / 16F, numeric("wood", frame));
    }
}
