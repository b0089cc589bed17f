// Stand-in for Xaero's World Map's MapDimension: only what LevelledWorld and the stand-in host call.
package xaero.map.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.map.highlight.DimensionHighlighterHandler;
import xaero.map.highlight.HighlighterRegistry;

public final class MapDimension {
    private final DimensionHighlighterHandler highlightHandler;

    public MapDimension(ResourceKey<Level> key, HighlighterRegistry registry) {
        this.highlightHandler = new DimensionHighlighterHandler(key, registry);
    }

    public DimensionHighlighterHandler getHighlightHandler() {
        return highlightHandler;
    }
}
