/*
 * Drives both Xaero integrations from the client tick. On one end-of-tick in twenty, while a level
 * and player exist, it registers a store listener once and then attaches to each loaded map; the
 * hooks skip registries they have already patched. Changes from RegionStore.STORE are passed on to
 * each map's refresh. Each map has its own flag, which any failure in attach or refresh clears
 * from then on; once both are clear, active() is false and the tick handler returns at once.
 */
package co.elberio.LevelledWorld.compat.xaero;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.client.map.MapStyle;
import co.elberio.LevelledWorld.map.RegionHighlights;
import co.elberio.LevelledWorld.map.RegionLabelIndex;
import co.elberio.LevelledWorld.map.RegionStore;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * The Xaero half of the map integration. Once a second while in a world, it checks whether
 * Xaero's World Map or Minimap has anything new to patch, and it redraws their highlights
 * when the region store changes.
 */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID, value = Dist.CLIENT)
public final class XaeroCompat {
    public static final String WORLD_MAP = "xaeroworldmap";
    public static final String MINIMAP = "xaerominimap";

    /**
     * Both read RegionStore.STORE, so highlights and labels see the same regions.
     * MapStyle::current is passed as a method reference rather than as a fixed value.
     */
    private static final RegionHighlights REGIONS = new RegionHighlights(RegionStore.STORE, MapStyle::current);
    private static final RegionLabelIndex LABELS = new RegionLabelIndex(RegionStore.STORE);

    /**
     * ModList.get() is checked for null before isLoaded. A map not loaded when this class
     * initialises is never joined, and nothing ever sets these flags back to true.
     */
    private static boolean worldMapOn = ModList.get() != null && ModList.get().isLoaded(WORLD_MAP);
    private static boolean minimapOn = ModList.get() != null && ModList.get().isLoaded(MINIMAP);
    /**
     * Set once and never cleared, so the store gets this listener only one time.
     */
    private static boolean listening;

    /**
     * Whether either of Xaero's maps is loaded and still joined.
     */
    public static boolean active() {
        return worldMapOn || minimapOn;
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Work runs only in the END phase, while both f_91073_ and f_91074_ are present, and when
        // f_19797_ % 20 is zero, so one tick in twenty.
        if (event.phase != TickEvent.Phase.END || !active() || minecraft.f_91073_ == null
                || minecraft.f_91074_ == null || minecraft.f_91074_.f_19797_ % 20 != 0) return;

        if (!listening) {
            listening = true;
            // The listener is added lazily on the first qualifying tick, not at class load.
            RegionStore.STORE.addListener(XaeroCompat::onChange);
        }
        /* A failure turns that map's integration off rather than repeating every second. */
        if (worldMapOn) {
            try {
                WorldMapHook.attach(REGIONS, LABELS);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                // Clearing the flag also stops onChange from refreshing this map.
                worldMapOn = false;
                LevelledWorld.LOGGER.warn(
                        "Xaero's World Map could not be joined, so LevelledWorld's regions will not be on it (a version this was not made for?)", e);
            }
        }
        if (minimapOn) {
            try {
                MinimapHook.attach(REGIONS);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                minimapOn = false;
                LevelledWorld.LOGGER.warn(
                        "Xaero's Minimap could not be joined, so LevelledWorld's regions will not be on it (a version this was not made for?)", e);
            }
        }
    }

    /**
     * Called by the store for each change. It catches no ReflectiveOperationException because
     * refresh declares none; runtime and linkage errors switch the map off just as they do in
     * attach.
     */
    private static void onChange(RegionStore.Change change) {
        if (worldMapOn) {
            try {
                WorldMapHook.refresh(change);
            } catch (RuntimeException | LinkageError e) {
                worldMapOn = false;
                LevelledWorld.LOGGER.warn("Xaero's World Map would not redraw the regions, so they are off it now", e);
            }
        }
        if (minimapOn) {
            try {
                MinimapHook.refresh(change);
            } catch (RuntimeException | LinkageError e) {
                minimapOn = false;
                LevelledWorld.LOGGER.warn("Xaero's Minimap would not redraw the regions, so they are off it now", e);
            }
        }
    }

    private XaeroCompat() {
    }
}
