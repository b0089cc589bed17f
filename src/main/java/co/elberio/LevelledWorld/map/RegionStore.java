package co.elberio.LevelledWorld.map;

import co.elberio.LevelledWorld.field.PocketKind;
import co.elberio.LevelledWorld.net.RegionTilePacket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * The region map as received in {@link RegionTilePacket}s, kept per dimension
 * and tile, with listeners told of every change and a file it can be saved to
 * and loaded from.
 */
public final class RegionStore {

    public static final RegionStore STORE = new RegionStore();

    /** Most tiles kept per dimension, and most a file may declare for one. */
    public static final int MAX_TILES = 4096;

    /**
     * When all is set, dimension is empty and the coordinates are zero, and listeners should treat
     * every tile as changed.
     */
    public record Change(String dimension, int tileX, int tileZ, boolean all) {}

    private static final int MAGIC = 0x4C57524D; // LWRM
    private static final int FORMAT = 2;

    private final Map<String, Map<Long, RegionTile>> dimensions = new ConcurrentHashMap<>();
    private final List<Consumer<Change>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bumped on every change that listeners hear of, so a caller can compare values to see whether
     * anything changed since it last looked.
     */
    private final AtomicInteger version = new AtomicInteger();

    /** The fingerprint of each dimension's tiles. */
    private final Map<String, Long> fingerprints = new ConcurrentHashMap<>();
    private volatile boolean dirty;

    public void addListener(Consumer<Change> listener) {
        listeners.add(listener);
    }

    public void accept(RegionTilePacket packet) {
        // A packet with a different fingerprint drops the tiles held for its dimension; the other
        // dimensions keep theirs. The first packet of a dimension after startup or a clear only
        // records its fingerprint.
        Long held = fingerprints.put(packet.dimension(), packet.fingerprint());
        if (held != null && held != packet.fingerprint()) {
            dimensions.remove(packet.dimension());
            refresh();
        }

        Map<Long, RegionTile> tiles = dimensions.computeIfAbsent(packet.dimension(),
            d -> new ConcurrentHashMap<>());
        RegionTile tile = packet.tile();
        long key = RegionTile.key(tile.x(), tile.z());
        RegionTile before = tiles.get(key);
        // Receiving an identical tile again changes nothing: there is no version bump, no dirty
        // flag and no listener call.
        if (tile.equals(before)) return;

        // Replacing a tile already held does not grow the map, so only a new key can need room.
        if (before == null && tiles.size() >= MAX_TILES) {
            // Full: make room by dropping an arbitrary tile, and tell the listeners it is gone.
            tiles.keySet().stream().findAny().map(tiles::remove).ifPresent(
                    gone -> fire(new Change(packet.dimension(), gone.x(), gone.z(), false)));
        }

        tiles.put(key, tile);
        dirty = true;
        version.incrementAndGet();
        fire(new Change(packet.dimension(), tile.x(), tile.z(), false));
    }

    private void fire(Change change) {
        for (Consumer<Change> listener : listeners) listener.accept(change);
    }

    public int version() {
        return version.get();
    }

    public RegionTile tile(String dimension, int tileX, int tileZ) {
        Map<Long, RegionTile> tiles = dimensions.get(dimension);
        return tiles == null ? null : tiles.get(RegionTile.key(tileX, tileZ));
    }

    public RegionTile tileOfChunk(String dimension, int chunkX, int chunkZ) {
        return tile(dimension, RegionTile.tileOf(chunkX), RegionTile.tileOf(chunkZ));
    }

    public Set<String> dimensions() {
        return Set.copyOf(dimensions.keySet());
    }

    public Collection<RegionTile> tiles(String dimension) {
        Map<Long, RegionTile> tiles = dimensions.get(dimension);
        return tiles == null ? List.of() : List.copyOf(tiles.values());
    }

    public int tileCount() {
        return dimensions.values().stream().mapToInt(Map::size).sum();
    }

    /** Drops every tile. */
    public void clear() {
        dimensions.clear();
        fingerprints.clear();
        dirty = true;
        version.incrementAndGet();
        fire(new Change("", 0, 0, true));
    }

    /**
     * Makes listeners treat everything as changed without altering any tile.
     */
    public void refresh() {
        version.incrementAndGet();
        fire(new Change("", 0, 0, true));
    }

    public boolean dirty() {
        return dirty;
    }

    public void save(Path file) throws IOException {
        Path parent = file.getParent();
        if (parent != null) Files.createDirectories(parent);

        // The data is written beside the target and moved over it afterwards, so a failed write
        // leaves the previous file in place.
        Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(
                new BufferedOutputStream(Files.newOutputStream(temporary)))) {
            out.writeInt(MAGIC);
            out.writeByte(FORMAT);
            out.writeInt(dimensions.size());
            for (var dimension : dimensions.entrySet()) {
                out.writeUTF(dimension.getKey());
                out.writeLong(fingerprints.get(dimension.getKey()));
                out.writeInt(dimension.getValue().size());
                for (RegionTile tile : dimension.getValue().values()) write(out, tile);
            }
        }
        Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
        // Only reached once the move succeeded; a thrown IOException leaves the store dirty.
        dirty = false;
    }

    /** A corrupt or absent file is not an error: there is simply nothing yet. */
    public boolean load(Path file) {
        if (!Files.isRegularFile(file)) return false;

        // Read into separate maps, so a file that fails partway leaves the current tiles and
        // fingerprints as they were.
        Map<String, Map<Long, RegionTile>> read = new ConcurrentHashMap<>();
        Map<String, Long> prints = new ConcurrentHashMap<>();
        try (DataInputStream in = new DataInputStream(
                new BufferedInputStream(Files.newInputStream(file)))) {
            // Layout: magic, format byte, dimension count, then for each dimension its name,
            // fingerprint, tile count and tiles as write lays them out.
            if (in.readInt() != MAGIC || in.readUnsignedByte() != FORMAT) return false;
            int dimensionCount = in.readInt();
            for (int d = 0; d < dimensionCount; d++) {
                String name = in.readUTF();
                prints.put(name, in.readLong());
                int tileCount = in.readInt();
                // This is the same cap that accept keeps, so a loaded dimension never starts over
                // it. A negative count is rejected too.
                if (tileCount < 0 || tileCount > MAX_TILES) return false;
                Map<Long, RegionTile> tiles = new ConcurrentHashMap<>();
                for (int t = 0; t < tileCount; t++) {
                    RegionTile tile = readTile(in);
                    tiles.put(RegionTile.key(tile.x(), tile.z()), tile);
                }
                read.put(name, tiles);
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }

        dimensions.clear();
        dimensions.putAll(read);
        fingerprints.clear();
        fingerprints.putAll(prints);
        // The contents now match the file, so nothing is waiting to be saved.
        dirty = false;
        version.incrementAndGet();
        fire(new Change("", 0, 0, true));
        return true;
    }

    private static void write(DataOutputStream out, RegionTile tile) throws IOException {
        out.writeInt(tile.x());
        out.writeInt(tile.z());
        // This fits one byte because a tile never holds more than 255 regions; readTile reads it
        // back unsigned.
        out.writeByte(tile.regions().size());
        for (RegionTile.Region r : tile.regions()) {
            out.writeLong(r.id());
            // Kinds are stored by ordinal, so reordering PocketKind changes what saved files mean.
            out.writeByte(r.kind().ordinal());
            out.writeUTF(r.prefixKey());
            out.writeUTF(r.suffixKey());
            out.writeInt(r.cellOffsetHalves());
        }
        // Both arrays are always CELLS bytes, so no length is written and readTile reads that
        // fixed size.
        out.write(tile.cells());
        out.write(tile.levels());
    }

    private static RegionTile readTile(DataInputStream in) throws IOException {
        int x = in.readInt();
        int z = in.readInt();
        int count = in.readUnsignedByte();
        PocketKind[] kinds = PocketKind.values();
        List<RegionTile.Region> regions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            long id = in.readLong();
            int kind = in.readUnsignedByte();
            // An ordinal past the known kinds falls back to the last kind instead of failing the
            // load.
            regions.add(new RegionTile.Region(id, kinds[Math.min(kind, kinds.length - 1)],
                in.readUTF(), in.readUTF(), in.readInt()));
        }
        byte[] cells = new byte[RegionTile.CELLS];
        byte[] levels = new byte[RegionTile.CELLS];
        in.readFully(cells);
        in.readFully(levels);
        return new RegionTile(x, z, regions, cells, levels);
    }
}
