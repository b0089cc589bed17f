// Stand-in for Xaero's World Map's MapWorld: only what LevelledWorld and the stand-in host call.
package xaero.map.world;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.map.highlight.HighlighterRegistry;

/** The dimensions the map has shown in this world. */
public final class MapWorld {
    private final HighlighterRegistry registry;
    private final Map<ResourceKey<Level>, MapDimension> dimensions = new ConcurrentHashMap<>();

    public MapWorld(HighlighterRegistry registry) {
        this.registry = registry;
    }

    /** The dimension, or null when the map has not shown it yet. */
    public MapDimension getDimension(ResourceKey<Level> key) {
        return dimensions.get(key);
    }

    /** The dimension, made when first shown. */
    public MapDimension createDimension(ResourceKey<Level> key) {
        return dimensions.computeIfAbsent(key, k -> new MapDimension(k, registry));
    }

    /** Forgets every dimension's region highlight hashes, so each region is checked for a redraw. */
    public void clearAllCachedHighlightHashes() {
        dimensions.values().forEach(d -> d.getHighlightHandler().clearCachedHashes());
    }
}
