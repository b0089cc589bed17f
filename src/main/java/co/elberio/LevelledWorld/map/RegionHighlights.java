package co.elberio.LevelledWorld.map;

import co.elberio.LevelledWorld.field.PocketKind;

import java.util.function.Supplier;

/**
 * Turns stored region tiles into plain colour values for drawing, without Forge or Minecraft types, so that the
 * highlight logic can be tested without a live client.
 *
 * <p>The style settings:
 * <ul>
 *   <li>{@code fillPercent} — opacity of the chunk fill (0 = no fill).</li>
 *   <li>{@code outlines} — draws region borders at {@link #OUTLINE_PERCENT} opacity.</li>
 *   <li>{@code colorblind} — uses an alternative palette.</li>
 *   <li>{@code names} — enables region readings.</li>
 *   <li>{@code levels} — also reports the level in a reading.</li>
 * </ul>
 */
public final class RegionHighlights {
    // A chunk and its edges: the chunk itself, then north, east, south and west.
    public static final int CENTER = 0, NORTH = 1, EAST = 2, SOUTH = 3, WEST = 4;

    // Opacity of the outline, in percent.
    public static final int OUTLINE_PERCENT = 80;
    
    private final RegionStore store;

    private final Supplier<Style> style;

    /** A region under a chunk and, if levels are shown, the level there (0 otherwise). */
    public record Reading(RegionTile.Region region, int level) {
    }

    /**
     * Appearance settings: {@code draws()} is true only when highlights are enabled and there is an outline or a fill.
     */
    public record Style(boolean enabled, boolean outlines, int fillPercent,
                        boolean colorblind,
                        boolean names, boolean levels,
                        boolean labels, double labelSize) {

        public static final Style OFF = new Style(false, false, 0, false, false, false, false, 1.0);

        /** Is there anything to draw? */
        public boolean draws() {
            // Outlines alone still draw with fillPercent 0. A fill alone draws without outlines.
            return enabled && (outlines || fillPercent > 0);
        }
    }

    public RegionHighlights(RegionStore store, Supplier<Style> style) {
        this.store = store;
        this.style = style;
    }

    /** The base colour for a pocket kind. */
    public static int rgb(PocketKind kind, boolean colorblind) {
        return switch (kind) {
            case HOT       -> colorblind ? 0xE69F00 : 0xF08030;
            case SANCTUARY -> colorblind ? 0x56B4E9 : 0x40A0E0;
            case DREAD     -> colorblind ? 0xCC79A7 : 0xC01848;
            case NEUTRAL   -> 0x808080;
        };
    }

    /** Packs a colour and an alpha in percent into one pixel, bytes from high to low: blue, green, red, alpha. */
    public static int pack(int rgb, int alphaPercent) {
        // Example: 50% gives 127 (127.5 truncated). Values over 100% clamp to 255 and negative
        // values to 0.
        final int a = Math.max(0, Math.min(255, alphaPercent * 255 / 100));
        // Example: 0xF08030 at 100% packs to 0x3080F0FF (blue 30, green 80, red F0, alpha FF).
        return ((rgb & 0xFF) << 24) | (((rgb >> 8) & 0xFF) << 16) | (((rgb >> 16) & 0xFF) << 8) | a;
    }

    /** Current settings. */
    public Style style() {
        return style.get();
    }

    /** The region at a chunk, or {@code null} if there is none or its tile is not stored. */
    public RegionTile.Region regionAt(String dimension, int chunkX, int chunkZ) {
        final RegionTile tile = store.tileOfChunk(dimension, chunkX, chunkZ);
        return tile == null ? null : tile.regionAt(chunkX, chunkZ);
    }

    /**
     * Whether the tile at the given tile coordinates has anything to draw under the current style.
     */
    public boolean regionHasHighlights(String dimension, int regionX, int regionZ) {
        if (!style.get().draws()) {
            return false;
        }
        final RegionTile tile = store.tile(dimension, regionX, regionZ);
        return tile != null && tile.hasRegions();
    }

    /**
     * Whether a chunk lies in a region and the current style draws anything.
     */
    public boolean chunkIsHighlit(String dimension, int chunkX, int chunkZ) {
        return style.get().draws() && regionAt(dimension, chunkX, chunkZ) != null;
    }

    /**
     * Hash of a tile's content, its four neighbours' content (the edges depend on them) and the style settings that
     * change its colours: 0 when there is nothing to draw, never 0 otherwise.
     */
    public int regionHash(String dimension, int regionX, int regionZ) {
        // Style is read once, so the whole hash uses one consistent snapshot even if the settings
        // change meanwhile.
        final Style s = style.get();
        if (!s.draws()) {
            return 0;
        }
        final RegionTile tile = store.tile(dimension, regionX, regionZ);
        if (tile == null || !tile.hasRegions()) {
            return 0;
        }
        int h = tile.contentHash();
        for (final int[] d : new int[][]{{0, -1}, {1, 0}, {0, 1}, {-1, 0}}) {
            final RegionTile next = store.tile(dimension, regionX + d[0], regionZ + d[1]);
            h = h * 31 + (next == null ? 0 : next.contentHash());
        }
        // Only the settings that change colours are mixed in. Names, levels and labels leave the
        // hash unchanged.
        h = h * 31 + (s.outlines() ? 1 : 0);
        h = h * 31 + s.fillPercent();
        h = h * 31 + (s.colorblind() ? 1 : 0);
        // 0 is reserved for "nothing to draw", so a real hash of 0 is reported as 1.
        return h == 0 ? 1 : h;
    }

    /**
     * The fill colour of a chunk and the colours of its four edges, written to {@code out} at the indexes
     * {@link #CENTER} to {@link #WEST}. An edge gets the outline colour where the neighbouring chunk belongs to another
     * region. Returns {@code null} when there is nothing to draw for the chunk.
     */
    public int[] colors(String dimension, int chunkX, int chunkZ, int[] out) {
        final Style s = style.get();
        if (!s.draws()) {
            return null;
        }
        final RegionTile.Region region = regionAt(dimension, chunkX, chunkZ);
        if (region == null) {
            return null;
        }

        final int rgb = rgb(region.kind(), s.colorblind());
        final int fill = pack(rgb, s.fillPercent());
        // Without outlines, edges take the fill colour, so borders don't stand out.
        final int outline = s.outlines() ? pack(rgb, OUTLINE_PERCENT) : fill;

        out[CENTER] = fill;
        // North is −Z and east is +X.
        out[NORTH] = edge(dimension, chunkX, chunkZ - 1, region, outline, fill);
        out[EAST] = edge(dimension, chunkX + 1, chunkZ, region, outline, fill);
        out[SOUTH] = edge(dimension, chunkX, chunkZ + 1, region, outline, fill);
        out[WEST] = edge(dimension, chunkX - 1, chunkZ, region, outline, fill);
        return out;
    }

    private int edge(String dimension, int neighbourX, int neighbourZ, RegionTile.Region region, int outline, int fill) {
        final RegionTile tile = store.tileOfChunk(dimension, neighbourX, neighbourZ);
        if (tile == null) {
            return fill; // Neighbouring tile not stored yet: unknown, so no outline.
        }
        final RegionTile.Region across = tile.regionAt(neighbourX, neighbourZ);
        // Neighbours are compared by region id, and a neighbour chunk with no region also gets the
        // outline.
        return across == null || across.id() != region.id() ? outline : fill;
    }

    public Reading reading(String dimension, int chunkX, int chunkZ) {
        final Style s = style.get();
        // Readings need names enabled but not draws(), so they work with no fill or outline.
        if (!s.enabled() || !s.names()) {
            return null;
        }
        final RegionTile tile = store.tileOfChunk(dimension, chunkX, chunkZ);
        if (tile == null) {
            return null;
        }
        
        final RegionTile.Region region = tile.regionAt(chunkX, chunkZ);
        return region == null ? null : new Reading(region, s.levels() ? tile.levelAt(chunkX, chunkZ) : 0);
    }
}
