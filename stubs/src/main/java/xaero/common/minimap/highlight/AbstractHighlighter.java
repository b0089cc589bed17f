// Stand-in for Xaero's Minimap's AbstractHighlighter: only what LevelledWorld and the stand-in host call.
package xaero.common.minimap.highlight;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.hud.minimap.info.render.compile.InfoDisplayCompiler;

/** Something the minimap paints over chunks. Regions are 32 x 32 chunks. */
public abstract class AbstractHighlighter {
    /** Whether it is also drawn over chunks the map has not explored (kept; the stand-in explores everything). */
    protected final boolean coveringOutsideDiscovered;

    protected AbstractHighlighter(boolean coveringOutsideDiscovered) {
        this.coveringOutsideDiscovered = coveringOutsideDiscovered;
    }

    public abstract boolean regionHasHighlights(ResourceKey<Level> dimension, int regionX, int regionZ);

    public abstract boolean chunkIsHighlit(ResourceKey<Level> dimension, int chunkX, int chunkZ);

    /** Adds lines to the info display under the minimap for the player's chunk. */
    public abstract void addChunkHighlightTooltips(InfoDisplayCompiler display, ResourceKey<Level> dimension,
                                                   int chunkX, int chunkZ, int blockY);
}
