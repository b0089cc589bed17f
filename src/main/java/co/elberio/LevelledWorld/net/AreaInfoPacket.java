package co.elberio.LevelledWorld.net;

import co.elberio.LevelledWorld.field.Breakdown;
import co.elberio.LevelledWorld.field.PocketSample;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: everything the client needs to draw the area HUD, with the pocket's
 * name folded in as language keys. Offsets travel as whole half blocks.
 */
public record AreaInfoPacket(
        int area,
        boolean hudAllowed,
        int kind,
        long regionId,
        String prefixKey,
        String suffixKey,
        int offsetHalves,
        int cellOffsetHalves
) {

    /** Sent for an unlevelled breakdown, and the client's value until the first packet arrives. */
    public static final AreaInfoPacket NONE = new AreaInfoPacket(0, false, 0, 0L, "", "", 0, 0);

    /**
     * Builds the HUD state for one breakdown. An unlevelled breakdown always yields NONE, so the
     * client also sees the HUD off and no region, whatever hudAllowed was.
     */
    public static AreaInfoPacket of(Breakdown breakdown, boolean hudAllowed) {
        if (!breakdown.levelled()) {
            return NONE;
        }
        PocketSample pocket = breakdown.pocketSample();
        // A region counts only with a name. Otherwise id 0 and empty keys go out; the empty keys
        // read as no region (cell (0, 0) has id 0 too).
        var named = pocket.name() != null;
        return new AreaInfoPacket(
                breakdown.area(),
                hudAllowed,
                pocket.kind().ordinal(),
                named ? pocket.regionId() : 0L,
                named ? pocket.name().prefixKey() : "",
                named ? pocket.name().suffixKey() : "",
                half(pocket.offset()),
                half(pocket.cellOffset())
        );
    }

    /** Rounds to the nearest half block, counted in halves. */
    private static int half(double blocks) {
        // For example, 2.3 blocks becomes 4.6, which rounds to 5 halves, and offset() then gives
        // back 2.5.
        return (int) Math.round(blocks * 2.0);
    }

    public double offset() {
        return offsetHalves / 2.0;
    }

    public double cellOffset() {
        return cellOffsetHalves / 2.0;
    }

    /**
     * decode must read the fields in exactly this order. Change both together and bump the
     * channel's protocol string.
     */
    public static void encode(AreaInfoPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.area);
        buf.writeBoolean(msg.hudAllowed);
        buf.m_130130_(msg.kind);
        buf.writeLong(msg.regionId);
        buf.m_130070_(msg.prefixKey);
        buf.m_130070_(msg.suffixKey);
        buf.m_130130_(msg.offsetHalves);
        buf.m_130130_(msg.cellOffsetHalves);
    }

    public static AreaInfoPacket decode(FriendlyByteBuf buf) {
        return new AreaInfoPacket(
                buf.m_130242_(),
                buf.readBoolean(),
                buf.m_130242_(),
                buf.readLong(),
                buf.m_130277_(),
                buf.m_130277_(),
                buf.m_130242_(),
                buf.m_130242_()
        );
    }

    /**
     * The whole record replaces the previous one, so the region and offsets always come from a
     * single packet.
     */
    public static void handle(AreaInfoPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ClientState.area = msg;
        ctx.get().setPacketHandled(true);
    }
}
