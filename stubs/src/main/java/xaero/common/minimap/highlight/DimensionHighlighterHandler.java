// Stand-in for Xaero's Minimap's DimensionHighlighterHandler: only what LevelledWorld and the stand-in host call.
package xaero.common.minimap.highlight;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Keeps each region's chunk colours as last drawn; a refresh request makes the next frame draw them again. */
public final class DimensionHighlighterHandler {
    private final ResourceKey<Level> dimension;
    private final HighlighterRegistry registry;
    /** Region key to its 32 x 32 chunk colours (null entries: nothing drawn). */
    private final Map<Long, int[][]> drawn = new HashMap<>();

    public DimensionHighlighterHandler(ResourceKey<Level> dimension, HighlighterRegistry registry) {
        this.dimension = dimension;
        this.registry = registry;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /** Redraw every region on the next frame. */
    public synchronized void requestRefresh() {
        drawn.clear();
    }

    /** Redraw one region (32 x 32 chunks) on the next frame. */
    public synchronized void requestRefresh(int regionX, int regionZ) {
        drawn.remove(key(regionX, regionZ));
    }

    /** The chunk's colours as drawn, drawing its region first when needed (noted in log). */
    public synchronized int[] chunkColors(int chunkX, int chunkZ, List<String> log) {
        int regionX = chunkX >> 5;
        int regionZ = chunkZ >> 5;
        int[][] region = drawn.get(key(regionX, regionZ));
        if (region == null) {
            region = draw(regionX, regionZ);
            drawn.put(key(regionX, regionZ), region);
            log.add("minimap region " + regionX + "," + regionZ + " drawn");
        }
        return region[(chunkZ & 31) * 32 + (chunkX & 31)];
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
