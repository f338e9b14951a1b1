/*
 * Holds the block a panel is made of, saves it under "Source" as a registry id, and sends it to
 * clients through the update tag and packet, which both carry the full saved data. getModelData
 * puts the block under SOURCE, where the panel's model and tints read it. setSource and
 * loadAdditional are the only paths that change the block. Both store the block's default state,
 * so any per-state properties of the source are dropped. On the client, loading new data asks for
 * a model data refresh and a re-render.
 */
package com.galnetec.explorerstent.blockentity;

import com.galnetec.explorerstent.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.model.data.ModelData;
import net.neoforged.neoforge.model.data.ModelProperty;

/**
 * The panel's only state: the block it is made of.
 *
 * The {@link #SOURCE} model data entry is how the source block reaches the
 * panel's model.
 */
public class BlockPanelBlockEntity extends BlockEntity {
    public static final ModelProperty<BlockState> SOURCE = new ModelProperty<>();

    /**
     * Stone is used when no source has been set, or when the saved one resolves to air.
     */
    private BlockState source = Blocks.STONE.defaultBlockState();

    public BlockPanelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BLOCK_PANEL.get(), pos, state);
    }

    public BlockState source() {
        return source;
    }

    public void setSource(Block block) {
        BlockState state = block.defaultBlockState();

        // A reference comparison is enough because a block's default state is one shared instance.
        // Setting the same block again skips both the save mark and the client update.
        if (state != source) {
            source = state;
            setChanged();
            if (level != null) {
                // Resending the block to clients makes them receive getUpdatePacket and load the
                // new source. This is skipped while the entity is not yet in a level.
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
            }
        }
    }

    @Override
    public ModelData getModelData() {
        return ModelData.builder().with(SOURCE, source).build();
    }

    @Override
    protected void saveAdditional(ValueOutput tag) {
        super.saveAdditional(tag);

        tag.putString("Source", BuiltInRegistries.BLOCK.getKey(source.getBlock()).toString());
    }

    @Override
    protected void loadAdditional(ValueInput tag) {
        super.loadAdditional(tag);

        // An absent or unparsable id becomes air, as does an id the block registry resolves to
        // air. Air then becomes stone, so a panel's source is never air.
        Identifier id = Identifier.tryParse(tag.getStringOr("Source", ""));
        Block block = id == null ? Blocks.AIR : BuiltInRegistries.BLOCK.getValue(id);

        source = (block == Blocks.AIR ? Blocks.STONE : block).defaultBlockState();

        // the model data is read once per model - a panel already meshed does not pick its new block up without this
        if (level != null && level.isClientSide()) {
            requestModelDataUpdate();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full saved data rides along with the chunk, so loadAdditional on the client sees the
        // source when the panel first loads.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
