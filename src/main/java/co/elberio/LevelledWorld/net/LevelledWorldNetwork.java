/*
 * Builds the mod's one channel, registers its six server-to-client messages with their encoder,
 * decoder and main-thread handler, and offers two send helpers that target one player or everyone
 * tracking an entity. A message class must be registered here before it is sent, because the
 * channel only knows the types added in register.
 */
package co.elberio.LevelledWorld.net;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * SimpleChannel wiring for server {@literal ->} client updates.
 */
public final class LevelledWorldNetwork {

    /**
     * Both accept checks below are PROTOCOL::equals, so a client and server with different strings
     * refuse each other's channel; change it whenever a packet's wire layout changes.
     */
    private static final String PROTOCOL = "2";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            Objects.requireNonNull(ResourceLocation.m_135820_("levelledworld:main")),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    private LevelledWorldNetwork() {
    }

    public static void register() {
        // The number passed to each builder identifies the message on the wire, not the order of
        // these calls. The numbers run 0, 2, 3, 1, 4, 5 here, so a class must keep the same number
        // on both sides.
        CHANNEL.messageBuilder(GearLevelPacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(GearLevelPacket::encode).decoder(GearLevelPacket::decode)
                .consumerMainThread(GearLevelPacket::handle).add();
        CHANNEL.messageBuilder(AreaInfoPacket.class, 2, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AreaInfoPacket::encode).decoder(AreaInfoPacket::decode)
                .consumerMainThread(AreaInfoPacket::handle).add();
        CHANNEL.messageBuilder(CompassTargetPacket.class, 3, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CompassTargetPacket::encode).decoder(CompassTargetPacket::decode)
                .consumerMainThread(CompassTargetPacket::handle).add();
        CHANNEL.messageBuilder(EngagedPacket.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(EngagedPacket::encode).decoder(EngagedPacket::decode)
                .consumerMainThread(EngagedPacket::handle).add();
        CHANNEL.messageBuilder(ElitePacket.class, 4, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ElitePacket::encode).decoder(ElitePacket::decode)
                .consumerMainThread(ElitePacket::handle).add();
        CHANNEL.messageBuilder(RegionTilePacket.class, 5, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RegionTilePacket::encode).decoder(RegionTilePacket::decode)
                .consumerMainThread(RegionTilePacket::handle).add();
    }

    /** Send to every player tracking {@code entity}. */
    public static void sendTracking(Entity entity, Object packet) {
        // Uses TRACKING_ENTITY rather than TRACKING_ENTITY_AND_SELF, so when the entity is a
        // player it does not get its own packet this way.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), packet);
    }

    /** Send to one player. No-op while the player has no connection. */
    public static void send(ServerPlayer player, Object packet) {
        // The supplier is only read when the packet goes out, so this guard is what keeps a player
        // without a connection from being targeted.
        if (player.f_8906_ != null) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }
}
