/*
 * Connects the block panel to client rendering through three mod-bus events: model baking, block
 * tint registration and special item renderer registration. Baking wraps each panel state's baked
 * model in a BlockPanelModel. Tints forward to the source block read from the panel's model data.
 * The item renderer draws a two-pixel slab textured from the stack's source. Both the world tints
 * and the item tints get the source block's tint for a layer index through tintOf, and a layer the
 * source lacks gives -1.
 */
package com.galnetec.explorerstent.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;
import com.galnetec.explorerstent.blockentity.BlockPanelBlockEntity;
import com.galnetec.explorerstent.item.BlockPanelItem;
import com.galnetec.explorerstent.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * Client side of the block panel: wraps its block models, forwards the
 * source block's tints and renders the panel item.
 *
 * The panel's faces use the source block's sprites, and the particle and the
 * render type come from the source too.
 */
@EventBusSubscriber(modid = "explorerstent", value = Dist.CLIENT)
public final class BlockPanelClient {
    private BlockPanelClient() {
    }

    @SubscribeEvent
    public static void wrapModels(ModelEvent.ModifyBakingResult event) {
        // The map is edited in place, so the wrappers take the place of the baked models.
        Map<BlockState, BlockStateModel> models = event.getBakingResult().blockStateModels();

        for (BlockState state : ModBlocks.BLOCK_PANEL.get().getStateDefinition().getPossibleStates()) {
            BlockStateModel base = models.get(state);

            // A state with no baked model is left as it is, not wrapped.
            if (base != null) {
                models.put(state, new BlockPanelModel(base));
            }
        }
    }

    /** How many tint layers of the source block are forwarded. */
    private static final int TINT_LAYERS = 4;

    @SubscribeEvent
    public static void registerTints(RegisterColorHandlersEvent.BlockTintSources event) {
        // each layer forwards to the source block's tint of the same index
        List<BlockTintSource> layers = new ArrayList<>();

        for (int i = 0; i < TINT_LAYERS; i++) {
            // Copied into a local so that each anonymous tint source keeps its own index.
            int layer = i;

            layers.add(new BlockTintSource() {
                @Override
                public int color(BlockState state) {
                    // With no level or position there is no model data to find the source in, so
                    // the context-free colour is -1.
                    return -1;
                }

                @Override
                public int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
                    BlockState source = level.getModelData(pos).get(BlockPanelBlockEntity.SOURCE);

                    // A missing SOURCE entry, or a layer the source does not have, gives -1.
                    BlockTintSource tint = source == null ? null : tintOf(source, layer);

                    // The source's tint is asked with the source state, not the panel state, at
                    // the panel's position.
                    return tint == null ? -1 : tint.colorInWorld(source, level, pos);
                }
            });
        }

        // The list position is the tint index a panel quad asks for, so index i maps to layer i of
        // the source.
        event.register(layers, ModBlocks.BLOCK_PANEL.get());
    }

    private static @Nullable BlockTintSource tintOf(BlockState source, int layer) {
        List<BlockTintSource> tints = Minecraft.getInstance().getBlockColors().getTintSources(source);

        // Layers past the end of the source's list give null, which the callers turn into -1.
        return layer < tints.size() ? tints.get(layer) : null;
    }

    @SubscribeEvent
    public static void registerItemRenderer(RegisterSpecialModelRendererEvent event) {
        event.register(Identifier.fromNamespaceAndPath("explorerstent", "block_panel"), ItemRenderer.Unbaked.MAP_CODEC);
    }

    // parts are cached per source block
    public static final class ItemRenderer implements SpecialModelRenderer<BlockState> {
        // a single two-pixel slab through the middle of the block
        private static final List<int[]> SLICE = List.of(new int[] {0, 0, 7, 16, 16, 9});

        /**
         * Shared by every submit of this renderer instance, so a part is built once per source
         * state.
         */
        private final Map<BlockState, BlockStateModelPart> parts = new ConcurrentHashMap<>();

        @Override
        public @Nullable BlockState extractArgument(ItemStack stack) {
            return BlockPanelItem.source(stack);
        }

        @Override
        public void submit(@Nullable BlockState source, PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, boolean hasFoil, int outlineColor) {
            // A stack without a source renders as stone, the same fallback that the block entity
            // and the model use.
            BlockState block = source == null ? Blocks.STONE.defaultBlockState() : source;
            BlockStateModelPart part = parts.computeIfAbsent(block, b -> BlockPanelModel.part(SLICE, b));

            int[] tints = new int[TINT_LAYERS];
            for (int i = 0; i < TINT_LAYERS; i++) {
                BlockTintSource tint = tintOf(block, i);
                // Items have no level or position, so the context-free color(state) is used.
                tints[i] = tint == null ? -1 : tint.color(block);
            }

            // translucent sources render through the translucent item sheet
            boolean translucent = ClientSprites.model(block).hasMaterialFlag(1);

            collector.submitBlockModel(poseStack, translucent ? Sheets.translucentBlockItemSheet()
                    : Sheets.cutoutBlockItemSheet(), List.of(part), tints, lightCoords, overlayCoords, outlineColor);
        }

        @Override
        public void getExtents(Consumer<Vector3fc> output) {
            // In block units, 7/16 to 9/16 in z bounds exactly the SLICE box.
            output.accept(new Vector3f(0, 0, 7 / 16f));
            output.accept(new Vector3f(1, 1, 9 / 16f));
        }

        public record Unbaked() implements SpecialModelRenderer.Unbaked<BlockState> {
            /**
             * Unbaked has no fields, so a unit codec is enough, and each bake returns a new
             * ItemRenderer with an empty part cache.
             */
            public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(new Unbaked());

            @Override
            public SpecialModelRenderer<BlockState> bake(SpecialModelRenderer.BakingContext context) {
                return new ItemRenderer();
            }

            @Override
            public MapCodec<Unbaked> type() {
                return MAP_CODEC;
            }
        }
    }
}
