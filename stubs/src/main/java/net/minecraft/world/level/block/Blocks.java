// Stand-in for Minecraft's Blocks: the few vanilla blocks the mod and its tests use, registered with their tags.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.Tags;

/**
 * Registers only a few vanilla blocks, with the game's strengths but few of their behaviours, and
 * fills their tags in code, whereas Minecraft's tags come from data packs. Unlike Minecraft, the
 * chest is a plain block with a fixed outline and no block entity or states. Every pane, clear or
 * stained, is a fixed centre post with no side connections or waterlogging.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Shaped(Shapes.empty(), RenderShape.INVISIBLE,
            Properties.of().air().replaceable().noCollision().noLootTable()));
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().mapColor(MapColor.STONE).strength(2, 6)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().mapColor(MapColor.STONE).strength(-1, 3600000)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()));
    public static final Block OAK_PLANKS = planks("oak");
    public static final Block OAK_DOOR = door("oak_door", true);
    public static final Block SPRUCE_DOOR = door("spruce_door", true);
    public static final Block BIRCH_DOOR = door("birch_door", true);
    public static final Block IRON_DOOR = door("iron_door", false);
    public static final Block OAK_TRAPDOOR = trapdoor("oak_trapdoor", true);
    public static final Block SPRUCE_TRAPDOOR = trapdoor("spruce_trapdoor", true);
    public static final Block BIRCH_TRAPDOOR = trapdoor("birch_trapdoor", true);
    public static final Block IRON_TRAPDOOR = trapdoor("iron_trapdoor", false);
    public static final Block LADDER = register("ladder", new LadderBlock(Properties.of().strength(0.4F).sound(SoundType.WOOD).noOcclusion()));
    public static final Block GLASS_PANE = pane("glass_pane");
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD)));
    public static final Block CHEST = register("chest", new Shaped(Block.box(1, 0, 1, 15, 14, 15), RenderShape.MODEL,
            Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD)));
    public static final Block WHITE_WOOL;

    static {
        for (String wood : new String[] {"spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "bamboo", "crimson", "warped"}) {
            planks(wood);
        }
        Block white = null;
        for (DyeColor color : DyeColor.values()) {
            Block wool = register(color.getSerializedName() + "_wool",
                    new Block(Properties.of().mapColor(color.getMapColor()).strength(0.8F).sound(SoundType.WOOL).ignitedByLava()));
            tag(BlockTags.WOOL, wool);
            if (color == DyeColor.WHITE) white = wool;
        }
        WHITE_WOOL = white;
        for (DyeColor color : DyeColor.values()) pane(color.getSerializedName() + "_stained_glass_pane");
    }

    private Blocks() {
    }

    private static Block planks(String wood) {
        return tag(BlockTags.PLANKS, register(wood + "_planks",
                new Block(Properties.of().mapColor(MapColor.WOOD).strength(2, 3).sound(SoundType.WOOD))));
    }

    private static Block door(String name, boolean wooden) {
        return tag(BlockTags.DOORS, register(name, new DoorBlock(wooden,
                Properties.of().strength(wooden ? 3 : 5).sound(SoundType.WOOD).noOcclusion())));
    }

    private static Block trapdoor(String name, boolean wooden) {
        return tag(BlockTags.TRAPDOORS, register(name, new TrapDoorBlock(wooden,
                Properties.of().strength(wooden ? 3 : 5).sound(SoundType.WOOD).noOcclusion())));
    }

    private static Block pane(String name) {
        return tag(Tags.BlockItems.GLASS_PANES.block(), register(name, new Shaped(Block.box(7, 0, 7, 9, 16, 9), RenderShape.MODEL,
                Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion())));
    }

    private static Block tag(TagKey<Block> tag, Block block) {
        BuiltInRegistries.BLOCK.addToTag(tag, block);
        return block;
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }

    /** A plain block with a fixed outline and render shape (air, panes, chest). */
    private static final class Shaped extends Block {
        private final VoxelShape shape;
        private final RenderShape renderShape;

        Shaped(VoxelShape shape, RenderShape renderShape, Properties properties) {
            super(properties);
            this.shape = shape;
            this.renderShape = renderShape;
        }

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return shape;
        }

        @Override
        protected RenderShape getRenderShape(BlockState state) {
            return renderShape;
        }
    }
}
