/*
 * Registers the mod's standalone items in their own deferred register under the explorerstent
 * namespace, apart from the block items in ModBlocks. Four are plain crafting parts. The rest use
 * their own item classes with capped stack sizes: one for the tent, hammer, prybar and room
 * add-on, and sixteen for the add-on door, ladder add-on and window frame.
 */
package com.galnetec.explorerstent.registry;

import com.galnetec.explorerstent.item.AddOnDoorItem;
import com.galnetec.explorerstent.item.ExplorersHammerItem;
import com.galnetec.explorerstent.item.LadderAddOnItem;
import com.galnetec.explorerstent.item.PrybarItem;
import com.galnetec.explorerstent.item.RoomAddOnItem;
import com.galnetec.explorerstent.item.TentItem;
import com.galnetec.explorerstent.item.WindowFrameItem;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    /**
     * The handles below give no item until this register is attached to the mod event bus and its
     * registry event has run.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("explorerstent");

    /**
     * Plain Item instances with default properties, so they stack to 64 and have no behavior of
     * their own.
     */
    public static final DeferredItem<Item> PLAIN_TABLE_TOP =
            ITEMS.registerSimpleItem("plain_table_top");
    public static final DeferredItem<Item> GREEN_TABLE_TOP =
            ITEMS.registerSimpleItem("green_table_top");
    public static final DeferredItem<Item> BLUE_TABLE_TOP =
            ITEMS.registerSimpleItem("blue_table_top");
    public static final DeferredItem<Item> TABLE_LEG =
            ITEMS.registerSimpleItem("table_leg");
    /**
     * registerItem passes the supplied properties to the constructor reference when the registry
     * event builds the item, so the stacksTo cap set here is what the item keeps.
     */
    public static final DeferredItem<TentItem> TENT =
            ITEMS.registerItem("tent", TentItem::new,
                    () -> new Item.Properties().stacksTo(1));
    public static final DeferredItem<ExplorersHammerItem> EXPLORERS_HAMMER =
            ITEMS.registerItem("explorers_hammer", ExplorersHammerItem::new,
                    () -> new Item.Properties().stacksTo(1));
    public static final DeferredItem<PrybarItem> EXPLORERS_PRYBAR =
            ITEMS.registerItem("explorers_prybar", PrybarItem::new,
                    () -> new Item.Properties().stacksTo(1));
    public static final DeferredItem<AddOnDoorItem> ADD_ON_DOOR =
            ITEMS.registerItem("add_on_door", AddOnDoorItem::new,
                    () -> new Item.Properties().stacksTo(16));
    public static final DeferredItem<RoomAddOnItem> ROOM_ADD_ON =
            ITEMS.registerItem("room_add_on", RoomAddOnItem::new,
                    () -> new Item.Properties().stacksTo(1));
    public static final DeferredItem<LadderAddOnItem> LADDER_ADD_ON =
            ITEMS.registerItem("ladder_add_on", LadderAddOnItem::new,
                    () -> new Item.Properties().stacksTo(16));
    public static final DeferredItem<WindowFrameItem> WINDOW_FRAME =
            ITEMS.registerItem("window_frame", WindowFrameItem::new,
                    () -> new Item.Properties().stacksTo(16));

    private ModItems() {
    }
}
