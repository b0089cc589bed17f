/*
 * Carries the equipped gear level from server to client: decode reads back the one value encode
 * writes, and handle stores it in ClientState.gearLevel on the main thread.
 */
package co.elberio.LevelledWorld.net;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: the level of the player's equipped gear.
 */
public record GearLevelPacket(int level) {

    public static void encode(GearLevelPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.level);
    }

    public static GearLevelPacket decode(FriendlyByteBuf buf) {
        return new GearLevelPacket(buf.m_130242_());
    }

    public static void handle(GearLevelPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Overwrites the previous level outright; ClientState.clear puts it back to 1.
        ClientState.gearLevel = msg.level;
        ctx.get().setPacketHandled(true);
    }
}
