// Stand-in for Xaero's World Map's WorldMap: only what LevelledWorld and the stand-in host call.
package xaero.map;

import xaero.map.element.MapElementRenderHandler;

public final class WorldMap {
    /** The renderers of things drawn on the map at block positions; set when the World Map starts. */
    public static MapElementRenderHandler mapElementRenderHandler;

    /** Host: the World Map mod starts (client setup). */
    public static void start() {
        mapElementRenderHandler = new MapElementRenderHandler();
    }

    private WorldMap() {
    }
}
