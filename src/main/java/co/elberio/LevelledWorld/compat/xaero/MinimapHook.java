package co.elberio.LevelledWorld.compat.xaero;

import co.elberio.LevelledWorld.map.RegionHighlights;
import co.elberio.LevelledWorld.map.RegionStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import xaero.common.XaeroMinimapSession;
import xaero.common.minimap.highlight.AbstractHighlighter;
import xaero.common.minimap.highlight.DimensionHighlighterHandler;
import xaero.common.minimap.highlight.HighlighterRegistry;
import xaero.common.minimap.write.MinimapWriter;

/**
 * Puts the highlighter onto Xaero's Minimap. The registry's list is replaced by reflection
 * with a new list holding every highlighter that was there, plus ours.
 */
final class MinimapHook {
    /**
     * Weak keys: a registry the minimap drops can be collected, and a new registry counts as
     * unpatched and gets our highlighter again.
     */
    private static final Set<Object> PATCHED = Collections.newSetFromMap(new WeakHashMap<>());
    private static Field registryField;
    private static Field highlightersField;

    /**
     * Adds the highlighter to the current minimap's registry, once per registry. Always
     * returns true.
     */
    static boolean attach(RegionHighlights regions) throws ReflectiveOperationException {
        // With no session, processor or writer yet, nothing is patched and true is returned; the
        // next once-a-second tick tries again.
        XaeroMinimapSession session = XaeroMinimapSession.getCurrentSession();
        if (session == null || session.getMinimapProcessor() == null
                || session.getMinimapProcessor().getMinimapWriter() == null) {
            return true;
        }
        MinimapWriter writer = session.getMinimapProcessor().getMinimapWriter();
        // Both fields are looked up once and reused. A missing field throws NoSuchFieldException,
        // which XaeroCompat turns into switching the Minimap integration off.
        if (registryField == null) {
            registryField = MinimapWriter.class.getDeclaredField("highlighterRegistry");
            registryField.setAccessible(true);
            highlightersField = HighlighterRegistry.class.getDeclaredField("highlighters");
            highlightersField.setAccessible(true);
        }
        HighlighterRegistry registry = (HighlighterRegistry) registryField.get(writer);
        if (registry == null || PATCHED.contains(registry)) return true;

        // A copy of the current list with ours appended last, so the existing highlighters keep
        // their order.
        List<AbstractHighlighter> all = new ArrayList<>(registry.getHighlighters());
        all.add(new MinimapRegions(regions));
        highlightersField.set(registry, Collections.unmodifiableList(all));
        PATCHED.add(registry);
        // Anything rendered before we were in the list is now stale.
        refresh(new RegionStore.Change("", 0, 0, true));
        return true;
    }

    static void refresh(RegionStore.Change change) {
        XaeroMinimapSession session = XaeroMinimapSession.getCurrentSession();
        if (session == null || session.getMinimapProcessor() == null
                || session.getMinimapProcessor().getMinimapWriter() == null) {
            return;
        }
        DimensionHighlighterHandler handler = session.getMinimapProcessor().getMinimapWriter()
                .getDimensionHighlightHandler();
        if (handler != null) {
            // A change for everything refreshes the whole minimap; any other change refreshes its
            // tile and the neighbours, whose edges depend on it.
            if (change.all()) handler.requestRefresh();
            else for (int[] d : new int[][]{{0, 0}, {0, -1}, {1, 0}, {0, 1}, {-1, 0}}) {
                handler.requestRefresh(change.tileX() + d[0], change.tileZ() + d[1]);
            }
        }
    }

    private MinimapHook() {
    }
}
