package co.elberio.LevelledWorld.compat.xaero;

import co.elberio.LevelledWorld.map.RegionHighlights;
import co.elberio.LevelledWorld.map.RegionLabelIndex;
import co.elberio.LevelledWorld.map.RegionStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import xaero.map.WorldMap;
import xaero.map.WorldMapSession;
import xaero.map.element.MapElementRenderHandler;
import xaero.map.highlight.AbstractHighlighter;
import xaero.map.highlight.HighlighterRegistry;
import xaero.map.world.MapDimension;
import xaero.map.world.MapWorld;

/**
 * Puts the highlighter onto Xaero's World Map by replacing its registry's list with one that
 * also holds ours, and adds a renderer of our own for the region names.
 */
final class WorldMapHook {
    private static final Set<Object> PATCHED = Collections.newSetFromMap(new WeakHashMap<>());
    private static Field highlightersField;
    private static MapElementRenderHandler labelled;

    static boolean attach(RegionHighlights regions, RegionLabelIndex labels) throws ReflectiveOperationException {
        /* The element render handler is a static of the map, so the label renderer is added
         * once per handler instance. */
        if (WorldMap.mapElementRenderHandler != null && WorldMap.mapElementRenderHandler != labelled) {
            WorldMap.mapElementRenderHandler.add(new RegionLabelRenderer(labels, regions));
            // labelled holds the handler last given a renderer. If the map puts a new handler in
            // place, the next tick adds a renderer to that one too.
            labelled = WorldMap.mapElementRenderHandler;
        }

        // The label renderer is added before this check, so it does not wait for a usable session.
        WorldMapSession session = WorldMapSession.getCurrentSession();
        if (session == null || !session.isUsable() || session.getMapProcessor() == null) return true;
        HighlighterRegistry registry = session.getMapProcessor().getHighlighterRegistry();
        // With no usable session or registry, true is returned and the next tick tries again. A
        // registry already patched is left alone.
        if (registry == null || PATCHED.contains(registry)) return true;
        if (highlightersField == null) {
            highlightersField = HighlighterRegistry.class.getDeclaredField("highlighters");
            highlightersField.setAccessible(true);
        }

        // Ours goes last, in a fresh unmodifiable list holding the existing highlighters in their
        // order.
        List<AbstractHighlighter> all = new ArrayList<>(registry.getHighlighters());
        all.add(new WorldMapRegions(regions));
        highlightersField.set(registry, Collections.unmodifiableList(all));
        PATCHED.add(registry);
        // Anything rendered before we were in the list is now stale.
        refresh(new RegionStore.Change("", 0, 0, true));
        return true;
    }

    static void refresh(RegionStore.Change change) {
        WorldMapSession session = WorldMapSession.getCurrentSession();
        if (session == null || !session.isUsable() || session.getMapProcessor() == null
                || session.getMapProcessor().getMapWorld() == null) {
            return;
        }
        MapWorld world = session.getMapProcessor().getMapWorld();
        // A change for everything clears every cached hash and ignores the dimension and tile,
        // which is why attach can pass an empty dimension.
        if (change.all()) {
            world.clearAllCachedHighlightHashes();
            return;
        }
        // If the key-building call gives null for the dimension string, requireNonNull throws
        // NullPointerException; onChange catches it and turns the World Map integration off.
        MapDimension dimension = world.getDimension(ResourceKey.m_135785_(Registries.f_256858_,
                Objects.requireNonNull(ResourceLocation.m_135820_(change.dimension()))));
        if (dimension != null && dimension.getHighlightHandler() != null) {
            // Drops the cached hash of the changed tile and of its neighbours, whose edges depend on
            // it, so their highlights are recomputed.
            for (int[] d : new int[][]{{0, 0}, {0, -1}, {1, 0}, {0, 1}, {-1, 0}}) {
                dimension.getHighlightHandler().clearCachedHash(change.tileX() + d[0], change.tileZ() + d[1]);
            }
        }
    }

    private WorldMapHook() {
    }
}
