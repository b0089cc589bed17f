package co.elberio.LevelledWorld.net;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: the leveling compass tool's result, computed where the world is.
 *
 * <p>{@link #receivedMillis} is not sent; it is stamped client-side on arrival and stays 0
 * in the instance built on the server.
 */
public record CompassTargetPacket(
        boolean hasTarget,
        int yawDegrees,
        int climbBlocks,
        int climbLevel,
        long receivedMillis
) {

    /** How long after arrival a result counts as fresh. */
    public static final long FRESH_MILLIS = 5_000L;

    /** Filler until the first result lands: no target, and a zero arrival stamp
        that {@link #fresh()} never treats as fresh. */
    public static final CompassTargetPacket NONE = new CompassTargetPacket(false, 0, 0, 0, 0L);

    /** Server-side constructor: the arrival stamp is client-local. */
    public CompassTargetPacket(boolean hasTarget, int yawDegrees, int climbBlocks, int climbLevel) {
        // Used by decode as well, which is why every decoded packet carries 0 until handle
        // restamps it.
        this(hasTarget, yawDegrees, climbBlocks, climbLevel, 0L);
    }

    /** Whether this result arrived less than {@link #FRESH_MILLIS} ago. */
    public boolean fresh() {
        // A 0 stamp is never fresh, which covers NONE and any instance not passed through handle.
        // A result stamped at t stays fresh until t + 4999 ms.
        return receivedMillis > 0L && System.currentTimeMillis() - receivedMillis < FRESH_MILLIS;
    }

    /**
     * receivedMillis is deliberately not written. decode reads these four fields in this order.
     */
    public static void encode(CompassTargetPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.hasTarget);
        buf.m_130130_(msg.yawDegrees);
        buf.m_130130_(msg.climbBlocks);
        buf.m_130130_(msg.climbLevel);
    }

    public static CompassTargetPacket decode(FriendlyByteBuf buf) {
        return new CompassTargetPacket(buf.readBoolean(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(CompassTargetPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The stamp uses the client's clock on arrival, so freshness never depends on server time.
        ClientState.compass = new CompassTargetPacket(
                msg.hasTarget, msg.yawDegrees, msg.climbBlocks, msg.climbLevel, System.currentTimeMillis());
        ctx.get().setPacketHandled(true);
    }
}
