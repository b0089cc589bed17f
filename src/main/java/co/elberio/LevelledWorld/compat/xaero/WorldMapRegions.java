/*
 * Adapts the shared RegionHighlights to the World Map's chunk highlighter. Each callback turns the
 * dimension key into its id string, cached per key, then asks the regions for the tile hash,
 * whether a tile or chunk is highlit, the chunk colours, or the chunk's reading. RegionLabels
 * turns a reading into subtle or blunt tooltip text using the current colorblind setting.
 */
package co.elberio.LevelledWorld.compat.xaero;

import co.elberio.LevelledWorld.client.map.RegionLabels;
import co.elberio.LevelledWorld.map.RegionHighlights;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.map.highlight.ChunkHighlighter;

/**
 * A highlighter for Xaero's World Map that paints the regions' chunks and gives their
 * readings as tooltips.
 */
final class WorldMapRegions extends ChunkHighlighter {
    /**
     * Shared with the minimap highlighter and the label renderer, so all of them read the same
     * regions and style.
     */
    private final RegionHighlights regions;
    /** Dimension key to its id string, so the key is not turned into a string on every call. */
    private final Map<ResourceKey<Level>, String> names = new ConcurrentHashMap<>();

    WorldMapRegions(RegionHighlights regions) {
        super(false);
        this.regions = regions;
    }

    private String id(ResourceKey<Level> dimension) {
        // computeIfAbsent on the concurrent map stores each key's string once, even when callers
        // run on more than one thread.
        return names.computeIfAbsent(dimension, key -> key.m_135782_().toString());
    }

    @Override
    public int calculateRegionHash(ResourceKey<Level> dimension, int tileX, int tileZ) {
        // The tile hash comes straight from the regions. WorldMapHook.refresh clears cached hashes
        // so that tiles are asked again after a change.
        return regions.regionHash(id(dimension), tileX, tileZ);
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
        // Colours are written into the superclass's resultStore, which is handed to the regions to
        // fill.
        return regions.colors(id(dimension), chunkX, chunkZ, this.resultStore);
    }

    @Override
    public Component getChunkHighlightSubtleTooltip(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        RegionHighlights.Reading reading = regions.reading(id(dimension), chunkX, chunkZ);
        // A null tooltip means the regions have no reading for that chunk.
        return reading == null ? null : RegionLabels.subtle(reading, regions.style().colorblind());
    }

    @Override
    public Component getChunkHighlightBluntTooltip(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        RegionHighlights.Reading reading = regions.reading(id(dimension), chunkX, chunkZ);
        // Same lookup as the subtle tooltip, but with the blunt wording.
        return reading == null ? null : RegionLabels.blunt(reading, regions.style().colorblind());
    }

    @Override
    public void addMinimapBlockHighlightTooltips(List<Component> components, ResourceKey<Level> dimension,
                                                 int x, int z, int height) {
        // Shifting right by 4 floors block coordinates to chunk coordinates, negatives included:
        // block -1 becomes chunk -1, and block 17 becomes chunk 1.
        Component tooltip = getChunkHighlightBluntTooltip(dimension, x >> 4, z >> 4);
        if (tooltip != null) components.add(tooltip);
    }
}
