package co.elberio.LevelledWorld.compat.xaero;

import co.elberio.LevelledWorld.client.map.RegionLabels;
import co.elberio.LevelledWorld.map.RegionHighlights;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.common.minimap.highlight.ChunkHighlighter;
import xaero.hud.minimap.info.render.compile.InfoDisplayCompiler;

/**
 * A highlighter for Xaero's Minimap that paints the regions' chunks and adds their reading
 * to the minimap's info display.
 */
final class MinimapRegions extends ChunkHighlighter {
    private final RegionHighlights regions;
    /** Dimension key to its id string, so the key is not turned into a string on every call. */
    private final Map<ResourceKey<Level>, String> names = new ConcurrentHashMap<>();

    MinimapRegions(RegionHighlights regions) {
        super(false);
        this.regions = regions;
    }

    private String id(ResourceKey<Level> dimension) {
        // The conversion runs at most once per dimension, even when several threads ask at the
        // same time.
        return names.computeIfAbsent(dimension, key -> key.m_135782_().toString());
    }

    @Override
    public boolean regionHasHighlights(ResourceKey<Level> dimension, int tileX, int tileZ) {
        return regions.regionHasHighlights(id(dimension), tileX, tileZ);
    }

    @Override
    public boolean chunkIsHighlit(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        return regions.chunkIsHighlit(id(dimension), chunkX, chunkZ);
    }

    @Override
    protected int[] getColors(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        return regions.colors(id(dimension), chunkX, chunkZ, this.resultStore);
    }

    @Override
    public void addChunkHighlightTooltips(InfoDisplayCompiler display, ResourceKey<Level> dimension,
                                          int chunkX, int chunkZ, int blockY) {
        // A chunk with no reading adds no info line.
        RegionHighlights.Reading reading = regions.reading(id(dimension), chunkX, chunkZ);
        if (reading != null) {
            display.addLine(RegionLabels.blunt(reading, regions.style().colorblind()));
        }
    }
}
