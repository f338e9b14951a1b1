// Stand-in for FML's FMLClientSetupEvent: posted on the mod bus on a client once registration is done.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    /** The stand-in loads on one thread, so the work runs at once. */
    public void enqueueWork(Runnable work) {
        // Returns nothing, where FML's enqueueWork returns a CompletableFuture for the queued
        // work.
        work.run();
    }
}
