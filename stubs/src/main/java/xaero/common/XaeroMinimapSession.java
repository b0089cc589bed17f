// Stand-in for Xaero's Minimap's XaeroMinimapSession: only what LevelledWorld and the stand-in host call.
package xaero.common;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.common.minimap.MinimapProcessor;

/** The minimap's state while the player is in a world. Host: {@link #open}, {@link #render}, {@link #close}. */
public final class XaeroMinimapSession {
    private static volatile XaeroMinimapSession current;

    private final MinimapProcessor processor;

    private XaeroMinimapSession(ResourceKey<Level> dimension) {
        this.processor = new MinimapProcessor(dimension);
    }

    public static XaeroMinimapSession getCurrentSession() {
        return current;
    }

    public MinimapProcessor getMinimapProcessor() {
        return processor;
    }

    /** Host: the player joined a world in that dimension. */
    public static XaeroMinimapSession open(ResourceKey<Level> dimension) {
        current = new XaeroMinimapSession(dimension);
        return current;
    }

    /** Host: the player left the world. */
    public static void close() {
        current = null;
    }

    /** Host: draws the minimap around the player's block (see MinimapWriter.render). */
    public List<String> render(ResourceKey<Level> dimension, int blockX, int blockY, int blockZ, int radiusChunks) {
        return processor.getMinimapWriter().render(dimension, blockX, blockY, blockZ, radiusChunks);
    }
}
