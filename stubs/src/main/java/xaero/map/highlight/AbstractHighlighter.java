// Stand-in for Xaero's World Map's AbstractHighlighter: only what LevelledWorld and the stand-in host call.
package xaero.map.highlight;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Something the World Map paints over chunks. Regions are 32 x 32 chunks. */
public abstract class AbstractHighlighter {
    /** Whether it is also drawn over chunks the map has not explored (kept; the stand-in explores everything). */
    protected final boolean coveringOutsideDiscovered;

    protected AbstractHighlighter(boolean coveringOutsideDiscovered) {
        this.coveringOutsideDiscovered = coveringOutsideDiscovered;
    }

    /** 0 when the region has nothing to draw; a region is redrawn when its hash changes. */
    public abstract int calculateRegionHash(ResourceKey<Level> dimension, int regionX, int regionZ);

    public abstract boolean regionHasHighlights(ResourceKey<Level> dimension, int regionX, int regionZ);

    public abstract boolean chunkIsHighlit(ResourceKey<Level> dimension, int chunkX, int chunkZ);

    /** Shown while the chunk is hovered; null for none. */
    public abstract Component getChunkHighlightSubtleTooltip(ResourceKey<Level> dimension, int chunkX, int chunkZ);

    /** The plainer form of the hover tooltip; null for none. */
    public abstract Component getChunkHighlightBluntTooltip(ResourceKey<Level> dimension, int chunkX, int chunkZ);

    /** Adds lines to the minimap's tooltip for a block. */
    public abstract void addMinimapBlockHighlightTooltips(List<Component> components, ResourceKey<Level> dimension,
                                                          int x, int z, int height);
}
