/*
 * Ships one region-grid tile to the client and hands the decoded packet to RegionStore.STORE on
 * the main thread. encode writes the dimension, fingerprint, tile coordinates, a counted region
 * list, then the cell and level arrays. decode reads them back in that same order, so any field
 * added or moved must change both methods together.
 */
package co.elberio.LevelledWorld.net;

import co.elberio.LevelledWorld.field.PocketKind;
import co.elberio.LevelledWorld.map.RegionStore;
import co.elberio.LevelledWorld.map.RegionTile;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: one map tile of the region grid, with its fingerprint.
 */
public record RegionTilePacket(String dimension, long fingerprint, RegionTile tile) {

    public static void encode(RegionTilePacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.dimension);
        buf.writeLong(msg.fingerprint);

        var tile = msg.tile;
        buf.m_130130_(tile.x());
        buf.m_130130_(tile.z());
        buf.m_130130_(tile.regions().size());
        for (var region : tile.regions()) {
            buf.writeLong(region.id());
            // The kind goes out as a single byte holding its ordinal, so it only fits while
            // PocketKind has at most 256 constants.
            buf.writeByte(region.kind().ordinal());
            buf.m_130070_(region.prefixKey());
            buf.m_130070_(region.suffixKey());
            buf.m_130130_(region.cellOffsetHalves());
        }
        buf.m_130087_(tile.cells());
        buf.m_130087_(tile.levels());
    }

    public static RegionTilePacket decode(FriendlyByteBuf buf) {
        var dimension = buf.m_130277_();
        var fingerprint = buf.readLong();
        var x = buf.m_130242_();
        var z = buf.m_130242_();

        var count = buf.m_130242_();
        // The count is checked before the list is sized, so a bad value fails the packet instead
        // of reserving a huge or negative capacity.
        if (count < 0 || count > 255) {
            // Reject region counts a tile cannot hold.
            throw new IllegalArgumentException("A tile holds at most 255 regions, got " + count);
        }
        List<RegionTile.Region> regions = new ArrayList<>(count);
        var kinds = PocketKind.values();
        for (var i = 0; i < count; i++) {
            var id = buf.readLong();
            var kind = buf.readUnsignedByte();
            // An ordinal past the end is clamped to the last kind: with four kinds, a byte of 9
            // becomes index 3. The two strings are read as prefix then suffix, matching encode.
            regions.add(new RegionTile.Region(id, kinds[Math.min(kind, kinds.length - 1)],
                    buf.m_130277_(), buf.m_130277_(), buf.m_130242_()));
        }
        // RegionTile.CELLS is passed as the bound when each array is read back.
        var cells = buf.m_130101_(RegionTile.CELLS);
        var levels = buf.m_130101_(RegionTile.CELLS);
        return new RegionTilePacket(dimension, fingerprint, new RegionTile(x, z, regions, cells, levels));
    }

    public static void handle(RegionTilePacket msg, Supplier<NetworkEvent.Context> ctx) {
        RegionStore.STORE.accept(msg);
        ctx.get().setPacketHandled(true);
    }
}
