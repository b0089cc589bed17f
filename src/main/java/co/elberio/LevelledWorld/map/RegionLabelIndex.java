package co.elberio.LevelledWorld.map;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Region labels for the map: one place per region rather than one per chunk. Each region is labelled at its stored
 * chunk closest to the centre of all its stored chunks in the dimension, together with the level at that chunk.
 *
 * <p>The index is rebuilt whenever {@link RegionStore#version()} changes.
 */
public final class RegionLabelIndex {

    /** Regions with fewer stored chunks than this get no label. */
    public static final int MIN_CHUNKS = 12;

    public record Placed(String dimension, RegionTile.Region region, int blockX, int blockZ, int level, int chunks) {
    }

    private final RegionStore store;
    /**
     * MIN_VALUE makes the first call build, unless the store reports exactly that version.
     */
    private int builtFor = Integer.MIN_VALUE;
    private Map<String, List<Placed>> byDimension = Map.of();

    public RegionLabelIndex(RegionStore store) {
        this.store = store;
    }

    /**
     * Synchronized so that the rebuild and the swap of byDimension happen under one lock for
     * concurrent callers.
     */
    public synchronized List<Placed> labels(String dimension) {
        final int version = store.version();
        if (version != builtFor) {
            byDimension = build();
            builtFor = version;
        }
        // An unknown dimension gives an empty, unmodifiable list.
        return byDimension.getOrDefault(dimension, List.of());
    }

    /** For every dimension: the centre of each region, then the region's chunk closest to it. */
    private Map<String, List<Placed>> build() {
        final Map<String, List<Placed>> result = new HashMap<>();
        for (final String dim : store.dimensions()) {
            // Per region: sums of chunk x, chunk z and chunk count.
            final Map<Long, double[]> sums = new HashMap<>();
            final Map<Long, RegionTile.Region> regions = new HashMap<>();
            for (final RegionTile tile : store.tiles(dim)) {
                // A tile covers 32×32 chunks, e.g. tile (−1, 0) covers chunk x −32..−1 and chunk z
                // 0..31.
                for (int dz = 0; dz < RegionTile.SIDE; dz++) {
                    for (int dx = 0; dx < RegionTile.SIDE; dx++) {
                        final int cx = tile.x() * RegionTile.SIDE + dx, cz = tile.z() * RegionTile.SIDE + dz;
                        final RegionTile.Region region = tile.regionAt(cx, cz);
                        if (region == null) continue;
                        // s[0] = sum of chunk x, s[1] = sum of chunk z, s[2] = chunk count.
                        final double[] s = sums.computeIfAbsent(region.id(), k -> new double[3]);
                        s[0] += cx;
                        s[1] += cz;
                        s[2] += 1;
                        regions.putIfAbsent(region.id(), region);
                    }
                }
            }

            // Per region: the chunk closest to its centre.
            final Map<Long, int[]> best = new HashMap<>();
            final Map<Long, Double> bestDist = new HashMap<>();
            // A second pass is needed because the centre is only known once all sums are in. The
            // centre may lie outside the region, so the nearest stored chunk of the region is used
            // instead.
            for (final RegionTile tile : store.tiles(dim)) {
                for (int dz = 0; dz < RegionTile.SIDE; dz++) {
                    for (int dx = 0; dx < RegionTile.SIDE; dx++) {
                        final int cx = tile.x() * RegionTile.SIDE + dx, cz = tile.z() * RegionTile.SIDE + dz;
                        final RegionTile.Region region = tile.regionAt(cx, cz);
                        if (region == null) continue;
                        final double[] s = sums.get(region.id());
                        final double d = Math.pow(cx - s[0] / s[2], 2) + Math.pow(cz - s[1] / s[2], 2);
                        // Strict < keeps the first chunk found on a tie, so ties depend on the
                        // order of tiles().
                        if (d < bestDist.getOrDefault(region.id(), Double.MAX_VALUE)) {
                            bestDist.put(region.id(), d);
                            best.put(region.id(), new int[]{cx, cz, tile.levelAt(cx, cz)});
                        }
                    }
                }
            }

            final List<Placed> placed = new ArrayList<>();
            for (final Map.Entry<Long, int[]> e : best.entrySet()) {
                final int chunks = (int) sums.get(e.getKey())[2];
                // Small regions are dropped only after the pick, so they cost the scan but get no
                // label.
                if (chunks < MIN_CHUNKS) continue;
                final int[] at = e.getValue();
                placed.add(new Placed(dim, regions.get(e.getKey()),
                        at[0] * 16 + 8, at[1] * 16 + 8, at[2], chunks));
            }
            // HashMap iteration order is not fixed, so sorting by id keeps the label order the
            // same between rebuilds.
            placed.sort(Comparator.comparingLong(p -> p.region().id())); // stable rendering order
            result.put(dim, List.copyOf(placed));
        }
        return result;
    }
}
