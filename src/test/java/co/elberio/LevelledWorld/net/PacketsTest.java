/*
 * Codec tests for the network packets. roundTrip encodes a packet, decodes a byte copy, and
 * requires the copy to be fully read. That catches any field written by one side and not read by
 * the other. The limit tests build buffers by hand, field by field, to reach the decoders' checks.
 * These cover too many affixes, an over-long key, a region count outside 0 to 255, a kind byte
 * past the last kind, and an over-long cell array.
 */
package co.elberio.LevelledWorld.net;

import static org.junit.jupiter.api.Assertions.*;

import co.elberio.LevelledWorld.field.PocketKind;
import co.elberio.LevelledWorld.map.RegionTile;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.IntStream;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

class PacketsTest {

    static FriendlyByteBuf copy(FriendlyByteBuf buf) {
        // Copies only the written bytes into a new buffer, so decoding starts from the first byte,
        // apart from the encoder's buffer.
        return new FriendlyByteBuf(buf.toByteArray());
    }

    /**
     * Decoding must leave no readable bytes; a leftover means the encoder wrote something the
     * decoder skipped.
     */
    static <T> T roundTrip(T msg, BiConsumer<T, FriendlyByteBuf> encode, Function<FriendlyByteBuf, T> decode) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        encode.accept(msg, buf);
        FriendlyByteBuf in = copy(buf);
        T out = decode.apply(in);
        assertEquals(0, in.readableBytes(), msg.toString());
        return out;
    }

    /** A region tile packet up to its region count. */
    static FriendlyByteBuf tileHead(int count) {
        // Writes the fields the decoder reads before the region count and ends with the count, so
        // a test can append exactly the bytes for the branch it wants.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130070_("d");
        buf.writeLong(1L);
        buf.m_130130_(0);
        buf.m_130130_(0);
        return buf.m_130130_(count);
    }

    @Test
    void everyPacketSurvivesARoundTrip() {
        AreaInfoPacket area = new AreaInfoPacket(12, true, 2, -5L, "p.key", "s.key", -3, 7);
        assertEquals(area, roundTrip(area, AreaInfoPacket::encode, AreaInfoPacket::decode));
        // The arrival stamp is not sent.
        assertEquals(new CompassTargetPacket(true, -90, 14, 3), roundTrip(new CompassTargetPacket(true, -90, 14, 3, 99L),
                CompassTargetPacket::encode, CompassTargetPacket::decode));
        // One nonzero and one zero colour, so both survive the int field.
        ElitePacket elite = new ElitePacket(7, 2, List.of(new ElitePacket.Affix("a.k", 0xFF7A1A), new ElitePacket.Affix("b.k", 0)));
        assertEquals(elite, roundTrip(elite, ElitePacket::encode, ElitePacket::decode));
        assertEquals(new EngagedPacket(300), roundTrip(new EngagedPacket(300), EngagedPacket::encode, EngagedPacket::decode));
        assertEquals(new GearLevelPacket(42), roundTrip(new GearLevelPacket(42), GearLevelPacket::encode, GearLevelPacket::decode));
        byte[] cells = new byte[RegionTile.CELLS];
        byte[] levels = new byte[RegionTile.CELLS];
        cells[3] = 1;
        cells[1000] = 2;
        // Only a few cells and one level are set. The level 200 lies above the signed byte range,
        // so it must come back as the same byte.
        levels[3] = (byte) 200;
        // Negative tile coordinates and a negative last value, plus an empty string in one region,
        // all have to round-trip.
        RegionTilePacket tile = new RegionTilePacket("minecraft:overworld", -9L, new RegionTile(-2, 5, List.of(
                new RegionTile.Region(11L, PocketKind.HOT, "p", "s", -1),
                new RegionTile.Region(12L, PocketKind.SANCTUARY, "", "t", 4)), cells, levels));
        assertEquals(tile, roundTrip(tile, RegionTilePacket::encode, RegionTilePacket::decode));
    }

    @Test
    void decodersEnforceTheirLimits() {
        // Elite: at most eight affixes are read, and a name key is at most 128 characters.
        List<ElitePacket.Affix> nine = IntStream.range(0, 9).mapToObj(i -> new ElitePacket.Affix("k" + i, i)).toList();
        FriendlyByteBuf elite = new FriendlyByteBuf();
        // The encoder writes all nine affixes; only the decoder cuts the list to eight.
        ElitePacket.encode(new ElitePacket(1, 1, nine), elite);
        assertEquals(nine.subList(0, 8), ElitePacket.decode(copy(elite)).affixes());
        // Three leading values, then a 129-character key, one past the limit, and a trailing int,
        // so only the key length can fail.
        FriendlyByteBuf longKey = new FriendlyByteBuf().m_130130_(1).m_130130_(1).m_130130_(1).m_130070_("x".repeat(129));
        longKey.writeInt(0);
        assertThrows(IllegalStateException.class, () -> ElitePacket.decode(copy(longKey)));

        // Region tile: 0 to 255 regions, a kind byte past the end reads as the last kind, cells at most 1024.
        assertThrows(IllegalArgumentException.class, () -> RegionTilePacket.decode(copy(tileHead(256))));
        assertThrows(IllegalArgumentException.class, () -> RegionTilePacket.decode(copy(tileHead(-1))));
        FriendlyByteBuf kind = tileHead(1);
        // Kind byte 9 lies past the end of PocketKind and reads as the last kind, SANCTUARY.
        kind.writeLong(5L).writeByte(9).m_130070_("p").m_130070_("s").m_130130_(0);
        kind.m_130087_(new byte[RegionTile.CELLS]).m_130087_(new byte[RegionTile.CELLS]);
        assertEquals(PocketKind.SANCTUARY, RegionTilePacket.decode(copy(kind)).tile().regions().get(0).kind());
        // A cell array of CELLS + 1 bytes is one past the limit.
        FriendlyByteBuf big = tileHead(0).m_130087_(new byte[RegionTile.CELLS + 1]).m_130087_(new byte[RegionTile.CELLS]);
        assertThrows(IllegalStateException.class, () -> RegionTilePacket.decode(copy(big)));
    }
}
