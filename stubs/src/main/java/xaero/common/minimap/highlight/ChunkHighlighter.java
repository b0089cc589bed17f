// Stand-in for Xaero's Minimap's ChunkHighlighter: only what LevelledWorld and the stand-in host call.
package xaero.common.minimap.highlight;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A highlighter that paints whole chunks: a fill colour and four edge colours (centre, N, E, S, W). */
public abstract class ChunkHighlighter extends AbstractHighlighter {
    /** Reused by getColors for its answer; the minimap copies it before asking again. */
    protected final int[] resultStore = new int[5];

    protected ChunkHighlighter(boolean coveringOutsideDiscovered) {
        super(coveringOutsideDiscovered);
    }

    /** The chunk's colours, or null for none. */
    protected abstract int[] getColors(ResourceKey<Level> dimension, int chunkX, int chunkZ);
}
