// Stand-in for Xaero's World Map's MapProcessor: only what LevelledWorld and the stand-in host call.
package xaero.map;

import xaero.map.highlight.HighlighterRegistry;
import xaero.map.world.MapWorld;

public final class MapProcessor {
    private final HighlighterRegistry highlighterRegistry = new HighlighterRegistry();
    private final MapWorld mapWorld = new MapWorld(highlighterRegistry);

    public HighlighterRegistry getHighlighterRegistry() {
        return highlighterRegistry;
    }

    public MapWorld getMapWorld() {
        return mapWorld;
    }
}
