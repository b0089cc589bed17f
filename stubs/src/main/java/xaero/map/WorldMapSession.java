// Stand-in for Xaero's World Map's WorldMapSession: only what LevelledWorld and the stand-in host call.
package xaero.map;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.map.element.render.ElementRenderInfo;
import xaero.map.highlight.AbstractHighlighter;
import xaero.map.highlight.DimensionHighlighterHandler;

/** The World Map's state while the player is in a world. Host: {@link #open}, {@link #render}, {@link #close}. */
public final class WorldMapSession {
    private static volatile WorldMapSession current;

    private final MapProcessor processor = new MapProcessor();
    private volatile boolean usable = true;

    public static WorldMapSession getCurrentSession() {
        return current;
    }

    public boolean isUsable() {
        return usable;
    }

    public MapProcessor getMapProcessor() {
        return processor;
    }

    /** Host: the player joined a world. */
    public static WorldMapSession open() {
        current = new WorldMapSession();
        return current;
    }

    /** Host: the player left the world. */
    public static void close() {
        if (current != null) current.usable = false;
        current = null;
    }

    /**
     * Host: the World Map screen centred on a block, scale screen pixels per block: a line per highlighted chunk in the
     * square of radiusChunks (colours as drawn; regions redrawn because their highlight hash changed are noted), the
     * hover tooltips of the centre chunk, then the map elements (labels) drawn into graphics.
     */
    public List<String> render(ResourceKey<Level> dimension, int blockX, int blockZ, int radiusChunks, double scale,
                               GuiGraphics graphics, MultiBufferSource.BufferSource buffers) {
        List<String> out = new ArrayList<>();
        DimensionHighlighterHandler handler = processor.getMapWorld().createDimension(dimension).getHighlightHandler();
        int centerX = blockX >> 4;
        int centerZ = blockZ >> 4;
        for (int cz = centerZ - radiusChunks; cz <= centerZ + radiusChunks; cz++) {
            for (int cx = centerX - radiusChunks; cx <= centerX + radiusChunks; cx++) {
                int[] colors = handler.chunkColors(cx, cz, out);
                if (colors != null) {
                    out.add(String.format("worldmap chunk %d,%d fill %08X edges N %08X E %08X S %08X W %08X",
                            cx, cz, colors[0], colors[1], colors[2], colors[3], colors[4]));
                }
            }
        }
        for (AbstractHighlighter highlighter : processor.getHighlighterRegistry().getHighlighters()) {
            Component subtle = highlighter.getChunkHighlightSubtleTooltip(dimension, centerX, centerZ);
            Component blunt = highlighter.getChunkHighlightBluntTooltip(dimension, centerX, centerZ);
            if (subtle != null) out.add("worldmap hover: " + subtle.getString());
            if (blunt != null) out.add("worldmap hover (blunt): " + blunt.getString());
        }
        if (WorldMap.mapElementRenderHandler != null) {
            int half = (int) Math.round((radiusChunks * 16 + 8) * scale);
            ElementRenderInfo info = new ElementRenderInfo(dimension, blockX + 0.5, blockZ + 0.5, scale, half, half,
                    blockX + 0.5, blockZ + 0.5);
            out.addAll(WorldMap.mapElementRenderHandler.render(info, graphics, buffers));
        }
        return out;
    }
}
