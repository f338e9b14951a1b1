/*
 * Stores a roof plane as a 3x3 grid of corner heights in sixteenths, a top texture, an optional
 * bottom texture and an optional gable bank below it. setRoof and setGable change these values,
 * and loadAdditional reads them back from saved data. shape() derives a voxel shape from the
 * heights and gable on first call and caches it. Both setters and the loader clear that cache, so
 * the next call rebuilds it. Missing bottom and gable textures fall back to the top texture. The
 * update tag and packet send the full saved data to clients.
 */
package com.galnetec.explorerstent.blockentity;

import com.galnetec.explorerstent.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Roof data for the canvas roof, kept on the block entity rather than the
 * block state: nine corner heights on a 3x3 grid, in sixteenths of a block,
 * and the textures.
 */
public class TentRoofBlockEntity extends BlockEntity {
    /**
     * The index is iz * 3 + ix, so element 0 is the north-west corner and element 8 the south-east
     * one. A value of 16 is the top of the block.
     */
    private byte[] heights = new byte[9];
    private Identifier texture = Identifier.withDefaultNamespace("block/white_wool");
    /**
     * Null means the bottom reuses the top texture; see bottomTexture().
     */
    private Identifier bottomTexture;

    /**
     * The cached result of shape(); null forces a rebuild on the next call.
     */
    private VoxelShape shape;

    /** 0 when no gable hangs under this plane; otherwise the gable's sides. */
    private int gableSides;
    private Identifier gableTexture;

    public TentRoofBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TENT_ROOF.get(), pos, state);
    }

    public void setRoof(byte[] heights, Identifier texture, Identifier bottomTexture) {
        // The array is cloned so that later edits to the caller's array cannot change the roof
        // without clearing the shape.
        this.heights = heights.clone();
        this.texture = texture;
        this.bottomTexture = bottomTexture;
        this.shape = null;
        setChanged();
    }

    /** Sets the gable bank hanging under this plane. */
    public void setGable(int sides, Identifier texture) {
        this.gableSides = sides;
        this.gableTexture = texture;
        this.shape = null;
        setChanged();
    }

    public int gableSides() {
        return gableSides;
    }

    public Identifier gableTexture() {
        return gableTexture == null ? texture : gableTexture;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] heights() {
        return heights;
    }

    public float height(int ix, int iz) {
        // For example, heights[4] = 8 makes height(1, 1) return 0.5, half a block at the centre
        // point.
        return heights[iz * 3 + ix] / 16f;
    }

    public Identifier texture() {
        return texture;
    }

    public Identifier bottomTexture() {
        return bottomTexture == null ? texture : bottomTexture;
    }

    public VoxelShape shape() {
        if (shape == null) {
            VoxelShape built = Shapes.empty();

            // one slab per quarter, topped at the average of its four corners and clamped to 2..16
            for (int qz = 0; qz < 2; qz++) {
                for (int qx = 0; qx < 2; qx++) {
                    // Example: corners 16, 16, 8 and 8 average 0.75, so top is 12 and the slab
                    // spans pixels 10 to 12. The lower clamp of 2 keeps top - 2 from going below
                    // 0.
                    float avg = (height(qx, qz) + height(qx + 1, qz) + height(qx, qz + 1) + height(qx + 1, qz + 1)) / 4f;
                    double top = Math.max(2, Math.min(16, avg * 16f));

                    // Quarter (qx, qz) covers pixels qx*8 to qx*8+8 in x and z, so the four
                    // quarters tile the block.
                    built = Shapes.or(built, Block.box(qx * 8, top - 2, qz * 8, qx * 8 + 8, top, qz * 8 + 8));
                }
            }

            // a gable fills each quarter from the floor up to the underside of the roof slab
            if (gableSides != 0) {
                for (int qz = 0; qz < 2; qz++) {
                    for (int qx = 0; qx < 2; qx++) {
                        float avg = (height(qx, qz) + height(qx + 1, qz) + height(qx, qz + 1) + height(qx + 1, qz + 1)) / 4f;
                        // cap is the lower face of the quarter's slab, for example 10 when avg is
                        // 0.75. It is not raised to match the slab's clamp, so an avg of 0.125
                        // gives cap 0 and no bank.
                        double cap = Math.min(16, avg * 16f) - 2;

                        // banks no taller than half a pixel are skipped
                        if (cap > 0.5) {
                            built = Shapes.or(built, Block.box(qx * 8, 0, qz * 8, qx * 8 + 8, cap, qz * 8 + 8));
                        }
                    }
                }
            }

            shape = built;
        }

        return shape;
    }

    /** The three grid points along the given edge. */
    public static int[][] edgePoints(Direction side) {
        // Each pair is {ix, iz} for height(ix, iz). Seen from above, the edges run clockwise,
        // north then east, south and west, each starting at the corner where the previous one
        // ends. UP and DOWN fall to the default and get the east edge.
        return switch (side) {
            case NORTH -> new int[][] {{0, 0}, {1, 0}, {2, 0}};
            case SOUTH -> new int[][] {{2, 2}, {1, 2}, {0, 2}};
            case WEST -> new int[][] {{0, 2}, {0, 1}, {0, 0}};
            default -> new int[][] {{2, 0}, {2, 1}, {2, 2}};
        };
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);

        // The bytes are widened to ints for putIntArray, and negative values keep their sign.
        int[] wide = new int[heights.length];
        for (int i = 0; i < heights.length; i++) {
            wide[i] = heights[i];
        }

        tag.putIntArray("Heights", wide);
        tag.putString("Texture", texture.toString());

        if (bottomTexture != null) {
            tag.putString("BottomTexture", bottomTexture.toString());
        }

        if (gableSides != 0) {
            tag.putInt("GableSides", gableSides);
            // gableTexture() is written, so a null gable texture is saved as the top texture.
            tag.putString("GableTexture", gableTexture().toString());
        }
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);

        // A missing array, or one whose length is not 9, leaves all heights at 0. Each value is
        // narrowed to a byte.
        int[] loaded = tag.getIntArray("Heights").orElse(new int[0]);
        heights = new byte[9];

        if (loaded.length == 9) {
            for (int i = 0; i < 9; i++) {
                heights[i] = (byte) loaded[i];
            }
        }

        // a missing or invalid texture keeps the current one
        Identifier loadedTexture = Identifier.tryParse(tag.getStringOr("Texture", ""));
        if (loadedTexture != null && !tag.getStringOr("Texture", "").isEmpty()) {
            texture = loadedTexture;
        }

        // An absent or unparsable value leaves null, which means falling back to the top texture.
        bottomTexture = tag.getString("BottomTexture").map(Identifier::tryParse).orElse(null);

        // An absent key means no gable, which matches saveAdditional writing nothing when
        // gableSides is 0.
        gableSides = tag.getIntOr("GableSides", 0);
        gableTexture = tag.getString("GableTexture").map(Identifier::tryParse).orElse(null);

        // The loaded heights and gable make the cached shape stale.
        shape = null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
