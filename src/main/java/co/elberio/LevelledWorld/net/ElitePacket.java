package co.elberio.LevelledWorld.net;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: an entity became elite, or stopped being one.
 *
 * <p>Carries the stars and each affix as a lang key plus a colour. An empty affix list
 * means the entity is not elite. Decoding reads at most eight affixes.
 */
public record ElitePacket(int entityId, int stars, List<Affix> affixes) {

    public record Affix(String nameKey, int color) {
    }

    public ElitePacket {
        // Affixes are copied so the stored packet can't change through the caller's list.
        affixes = List.copyOf(affixes);
    }

    public boolean elite() {
        return !affixes.isEmpty();
    }

    /**
     * The 128 passed for each name key must match the 128 used in decode.
     */
    public static void encode(ElitePacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
        buf.m_130130_(msg.stars);
        buf.m_130130_(msg.affixes.size());
        for (var affix : msg.affixes) {
            buf.m_130072_(affix.nameKey, 128);
            buf.writeInt(affix.color);
        }
    }

    public static ElitePacket decode(FriendlyByteBuf buf) {
        var entityId = buf.m_130242_();
        var stars = buf.m_130242_();
        // At most eight affixes are built. A count above that still gives a list of eight.
        var count = Math.min(buf.m_130242_(), 8);
        var affixes = new ArrayList<Affix>();
        for (var i = 0; i < count; i++) {
            affixes.add(new Affix(buf.m_130136_(128), buf.readInt()));
        }
        return new ElitePacket(entityId, stars, affixes);
    }

    public static void handle(ElitePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // An empty affix list removes the entry rather than storing a non-elite packet.
        if (msg.elite()) {
            ClientState.ELITES.put(msg.entityId, msg);
        } else {
            ClientState.ELITES.remove(msg.entityId);
        }
        ctx.get().setPacketHandled(true);
    }
}
