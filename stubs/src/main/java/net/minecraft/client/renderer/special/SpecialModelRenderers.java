// Stand-in for Minecraft's net.minecraft.client.renderer.special.SpecialModelRenderers: special renderer types by id.
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class SpecialModelRenderers {
    private static final Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> TYPES = new HashMap<>();

    private SpecialModelRenderers() {
    }

    public static void register(Identifier id, MapCodec<? extends SpecialModelRenderer.Unbaked<?>> codec) {
        TYPES.put(id, codec);
    }

    /** Draws a stack through the special renderer an item model of this type (with no further fields) decodes to. */
    @SuppressWarnings("unchecked")
    public static void submitItem(Identifier type, ItemStack stack, PoseStack poseStack, SubmitNodeCollector collector) {
        MapCodec<? extends SpecialModelRenderer.Unbaked<?>> codec = TYPES.get(type);
        if (codec == null) {
            throw new IllegalArgumentException("Unknown special model renderer " + type);
        }
        SpecialModelRenderer.Unbaked<?> unbaked = codec.codec().parse(NbtOps.INSTANCE, new CompoundTag()).getOrThrow();
        SpecialModelRenderer<Object> renderer =
                (SpecialModelRenderer<Object>) unbaked.bake(new SpecialModelRenderer.BakingContext());
        if (renderer != null) {
            // Always full bright, with no overlay, glint or outline; Minecraft passes the item's
            // actual light and foil instead.
            renderer.submit(renderer.extractArgument(stack), poseStack, collector, BlockEntityRenderer.FULL_BRIGHT,
                    OverlayTexture.NO_OVERLAY, false, 0);
        }
    }
}
