// Stand-in for Xaero's World Map's DimensionHighlighterHandler: only what LevelledWorld and the stand-in host call.
package xaero.map.highlight;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Caches each region's highlight hash and its chunk colours as drawn. A region is redrawn only when its hash, asked
 * of the highlighters again after the cached one was cleared, differs from the hash it was drawn with.
 */
public final class DimensionHighlighterHandler {
    private record Drawn(int hash, int[][] chunks) {
    }

    private final ResourceKey<Level> dimension;
    private final HighlighterRegistry registry;
    private final Map<Long, Integer> hashes = new HashMap<>();
    private final Map<Long, Drawn> drawn = new HashMap<>();

    public DimensionHighlighterHandler(ResourceKey<Level> dimension, HighlighterRegistry registry) {
        this.dimension = dimension;
        this.registry = registry;
    }

    /** Forgets the region's cached hash (region = 32 x 32 chunks). */
    public synchronized void clearCachedHash(int regionX, int regionZ) {
        hashes.remove(key(regionX, regionZ));
    }

    public synchronized void clearCachedHashes() {
        hashes.clear();
    }

    /** The region's hash, from the cache or, when cleared, from every highlighter. */
    public synchronized int getRegionHash(int regionX, int regionZ) {
        return hashes.computeIfAbsent(key(regionX, regionZ), k -> {
            int hash = 0;
            for (AbstractHighlighter highlighter : registry.getHighlighters()) {
                hash = hash * 31 + highlighter.calculateRegionHash(dimension, regionX, regionZ);
            }
            return hash;
        });
    }

    /** The chunk's colours as drawn, redrawing its region first when its hash changed (noted in log). */
    public synchronized int[] chunkColors(int chunkX, int chunkZ, List<String> log) {
        int regionX = chunkX >> 5;
        int regionZ = chunkZ >> 5;
        int hash = getRegionHash(regionX, regionZ);
        Drawn region = drawn.get(key(regionX, regionZ));
        if (region == null || region.hash() != hash) {
            region = new Drawn(hash, hash == 0 ? new int[32 * 32][] : draw(regionX, regionZ));
            drawn.put(key(regionX, regionZ), region);
            log.add("worldmap region " + regionX + "," + regionZ + " drawn (hash " + hash + ")");
        }
        return region.chunks()[(chunkZ & 31) * 32 + (chunkX & 31)];
    }

    private int[][] draw(int regionX, int regionZ) {
        int[][] region = new int[32 * 32][];
        for (AbstractHighlighter highlighter : registry.getHighlighters()) {
            if (!(highlighter instanceof ChunkHighlighter chunks) || !chunks.regionHasHighlights(dimension, regionX, regionZ)) continue;
            for (int i = 0; i < region.length; i++) {
                int chunkX = (regionX << 5) + (i & 31);
                int chunkZ = (regionZ << 5) + (i >> 5);
                if (!chunks.chunkIsHighlit(dimension, chunkX, chunkZ)) continue;
                int[] colors = chunks.getColors(dimension, chunkX, chunkZ);
                // Later highlighters are drawn over earlier ones.
                if (colors != null) region[i] = colors.clone();
            }
        }
        return region;
    }

    private static long key(int regionX, int regionZ) {
        return ((long) regionX << 32) | (regionZ & 0xFFFFFFFFL);
    }
}
