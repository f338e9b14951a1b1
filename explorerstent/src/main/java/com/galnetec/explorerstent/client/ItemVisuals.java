/*
 * Registers two select-item-model properties on the client, so item model files can switch on a
 * string taken from the stack. The "door" property yields the identifier that AddOnDoorItem.door
 * finds on the stack, in string form. The "window_wood" property maps the wood of the stack's
 * window to a WindowWood and yields its serialized name. Both return null when the stack carries
 * no such data. Each property is a field-less record whose TYPE pairs a unit codec for the
 * property with Codec.STRING for its case values.
 */
package com.galnetec.explorerstent.client;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.galnetec.explorerstent.block.WindowWood;
import com.galnetec.explorerstent.item.AddOnDoorItem;
import com.galnetec.explorerstent.item.WindowFrameItem;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperty;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterSelectItemModelPropertyEvent;

import org.jspecify.annotations.Nullable;

/**
 * Bound to the client distribution only, so the event handler is never registered on a dedicated
 * server.
 */
@EventBusSubscriber(modid = "explorerstent", value = Dist.CLIENT)
public final class ItemVisuals {
    private ItemVisuals() {
    }

    @SubscribeEvent
    public static void registerProperties(final RegisterSelectItemModelPropertyEvent event) {
        // These identifiers are what an item model's select "property" field names; each maps to
        // the TYPE that builds and decodes that property.
        event.register(Identifier.fromNamespaceAndPath("explorerstent", "door"), DoorProperty.TYPE);
        event.register(Identifier.fromNamespaceAndPath("explorerstent", "window_wood"), WoodProperty.TYPE);
    }

    public record DoorProperty() implements SelectItemModelProperty<String> {
        /**
         * MapCodec.unit decodes to one fixed DoorProperty, so the property needs no extra keys in
         * the model file; Codec.STRING decodes the case values it is compared with.
         */
        public static final Type<DoorProperty, String> TYPE =
                Type.create(MapCodec.unit(new DoorProperty()), Codec.STRING);

        @Override
        public @Nullable String get(final ItemStack stack, final @Nullable ClientLevel level,
                                    final @Nullable LivingEntity owner, final int seed,
                                    final ItemDisplayContext displayContext) {
            // A null id means the stack holds no door, and the property then yields no value.
            final Identifier id = AddOnDoorItem.door(stack);
            // Identifier.toString gives the "namespace:path" form, so case keys in the model must
            // be written that way.
            return id == null ? null : id.toString();
        }

        @Override
        public Codec<String> valueCodec() {
            // Must agree with the value codec given to TYPE, since both describe the same case
            // strings.
            return Codec.STRING;
        }

        @Override
        public Type<DoorProperty, String> type() {
            return TYPE;
        }
    }

    public record WoodProperty() implements SelectItemModelProperty<String> {
        /**
         * Same shape as DoorProperty: a unit codec with string case values.
         */
        public static final Type<WoodProperty, String> TYPE =
                Type.create(MapCodec.unit(new WoodProperty()), Codec.STRING);

        @Override
        public @Nullable String get(final ItemStack stack, final @Nullable ClientLevel level,
                                    final @Nullable LivingEntity owner, final int seed,
                                    final ItemDisplayContext displayContext) {
            final WindowFrameItem.Window window = WindowFrameItem.window(stack);
            // The window's wood goes through WindowWood.fromPlanks, and the resulting serialized
            // name is what the model's cases must match.
            return window == null ? null : WindowWood.fromPlanks(window.wood()).getSerializedName();
        }

        @Override
        public Codec<String> valueCodec() {
            return Codec.STRING;
        }

        @Override
        public Type<WoodProperty, String> type() {
            return TYPE;
        }
    }
}
