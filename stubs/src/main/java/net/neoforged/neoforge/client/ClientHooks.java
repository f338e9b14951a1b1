// Stand-in for NeoForge's net.neoforged.neoforge.client.ClientHooks: what a client load adds, called by the loader.
package net.neoforged.neoforge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.data.AtlasIds;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterSelectItemModelPropertyEvent;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;

public final class ClientHooks {
    private ClientHooks() {
    }

    /** Makes the client, fires the client registration events on the mod bus and bakes the block models. */
    public static void loadClient(IEventBus modBus) {
        Minecraft minecraft = new Minecraft();
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterColorHandlersEvent.BlockTintSources(minecraft.getBlockColors()));
        modBus.post(new RegisterSelectItemModelPropertyEvent());
        modBus.post(new RegisterSpecialModelRendererEvent());
        minecraft.getModelManager().reload(minecraft.getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS), modBus);
    }
}
