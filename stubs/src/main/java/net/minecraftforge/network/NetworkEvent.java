// Stand-in for Forge's NetworkEvent: only its Context, which the mod's packet handlers receive.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public final class NetworkEvent {
    private NetworkEvent() {
    }

    public static class Context {
        /** Runs the work on the receiving side's main thread, which in the one-process host is the caller's. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            try {
                work.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                return CompletableFuture.failedFuture(e);
            }
        }

        /** Nothing reads the flag in the one-process host. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
