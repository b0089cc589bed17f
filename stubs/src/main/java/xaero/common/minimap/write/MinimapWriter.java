// Stand-in for Xaero's Minimap's MinimapWriter: only what LevelledWorld and the stand-in host call.
package xaero.common.minimap.write;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.common.minimap.highlight.AbstractHighlighter;
import xaero.common.minimap.highlight.DimensionHighlighterHandler;
import xaero.common.minimap.highlight.HighlighterRegistry;
import xaero.hud.minimap.info.render.compile.InfoDisplayCompiler;

/** Draws the minimap. LevelledWorld reads and patches {@code highlighterRegistry} by reflection. */
public final class MinimapWriter {
    private HighlighterRegistry highlighterRegistry = new HighlighterRegistry();
    private DimensionHighlighterHandler dimensionHighlightHandler;

    public MinimapWriter(ResourceKey<Level> dimension) {
        this.dimensionHighlightHandler = new DimensionHighlighterHandler(dimension, highlighterRegistry);
    }

    /** The highlight handler of the dimension the minimap shows now. */
    public DimensionHighlighterHandler getDimensionHighlightHandler() {
        return dimensionHighlightHandler;
    }

    /**
     * Host: one minimap frame around a block: a line per highlighted chunk in the square of radiusChunks (fill and
     * N/E/S/W edge colours as drawn, regions redrawn since the last frame noted), then the info display lines the
     * highlighters add for the player's chunk.
     */
    public synchronized List<String> render(ResourceKey<Level> dimension, int blockX, int blockY, int blockZ, int radiusChunks) {
        if (dimensionHighlightHandler.dimension() != dimension) {
            dimensionHighlightHandler = new DimensionHighlighterHandler(dimension, highlighterRegistry);
        }
        List<String> out = new ArrayList<>();
        int centerX = blockX >> 4;
        int centerZ = blockZ >> 4;
        for (int cz = centerZ - radiusChunks; cz <= centerZ + radiusChunks; cz++) {
            for (int cx = centerX - radiusChunks; cx <= centerX + radiusChunks; cx++) {
                int[] colors = dimensionHighlightHandler.chunkColors(cx, cz, out);
                if (colors != null) {
                    out.add(String.format("minimap chunk %d,%d fill %08X edges N %08X E %08X S %08X W %08X",
                            cx, cz, colors[0], colors[1], colors[2], colors[3], colors[4]));
                }
            }
        }
        InfoDisplayCompiler display = new InfoDisplayCompiler();
        for (AbstractHighlighter highlighter : highlighterRegistry.getHighlighters()) {
            highlighter.addChunkHighlightTooltips(display, dimension, centerX, centerZ, blockY);
        }
        for (Component line : display.getLines()) {
            out.add("minimap info: " + line.getString());
        }
        return out;
    }
}
