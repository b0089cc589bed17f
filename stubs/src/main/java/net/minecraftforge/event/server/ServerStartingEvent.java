// Stand-in for Forge's ServerStartingEvent: raised before the server's levels tick, once commands and data packs are ready.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) {
        super(server);
    }
}
