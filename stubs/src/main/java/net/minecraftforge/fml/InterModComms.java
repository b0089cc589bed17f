// Stand-in for Forge's InterModComms: per-mod message queues filled at enqueue and drained at process.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

public final class InterModComms {
    public record IMCMessage(String senderModId, String modId, String method, Supplier<?> messageSupplier) {
    }

    private static final Map<String, List<IMCMessage>> QUEUES = new HashMap<>();

    private InterModComms() {
    }

    /** Queues a message for a loaded mod; returns false (and drops it) when the target is not loaded. */
    public static synchronized boolean sendTo(String senderModId, String modId, String method, Supplier<?> thing) {
        if (!ModList.get().isLoaded(modId)) {
            return false;
        }
        QUEUES.computeIfAbsent(modId, k -> new ArrayList<>()).add(new IMCMessage(senderModId, modId, method, thing));
        return true;
    }

    /** Takes every message queued for the mod, in sending order. */
    public static synchronized Stream<IMCMessage> getMessages(String modId) {
        List<IMCMessage> queue = QUEUES.remove(modId);
        return queue == null ? Stream.empty() : queue.stream();
    }
}
