// Stand-in for Forge's ParallelDispatchEvent: a lifecycle event whose enqueued work the host runs after posting it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    /**
     * Returns nothing, where Forge's enqueueWork returns a CompletableFuture for the queued work.
     */
    public void enqueueWork(Runnable runnable) {
        work.add(runnable);
    }

    /** Host: runs the enqueued work in order, once the event has been posted. */
    public void runEnqueuedWork() {
        List<Runnable> queued = new ArrayList<>(work);
        work.clear();
        queued.forEach(Runnable::run);
    }
}
