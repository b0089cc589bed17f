package co.elberio.LevelledWorld.net;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: marks the entity with this id as engaged.
 */
public record EngagedPacket(int entityId) {

    public static void encode(EngagedPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
    }

    public static EngagedPacket decode(FriendlyByteBuf buf) {
        return new EngagedPacket(buf.m_130242_());
    }

    /**
     * Each arrival stamps or refreshes the entity's time. Older entries stay until some later
     * packet triggers the prune.
     */
    public static void handle(EngagedPacket msg, Supplier<NetworkEvent.Context> ctx) {
        var now = System.currentTimeMillis();
        // Drop entries older than thirty seconds so entity ids cannot accumulate over a session.
        ClientState.ENGAGED.values().removeIf(then -> now - then > 30_000L);
        ClientState.ENGAGED.put(msg.entityId, now);
        ctx.get().setPacketHandled(true);
    }
}
