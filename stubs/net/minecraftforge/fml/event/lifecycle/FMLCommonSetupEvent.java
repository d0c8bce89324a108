// Stand-in for Forge's FMLCommonSetupEvent: work enqueued here runs once the event is done.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    /**
     * Forge's enqueueWork returns a CompletableFuture; this one returns nothing.
     */
    public void enqueueWork(Runnable r) { work.add(r); }

    public List<Runnable> getWork() { return work; }
}
