/*
 * Builds a RegionHighlights.Style from the current client config values on every call, including
 * the colour-blind palette choice. If reading the config throws IllegalStateException, it falls
 * back to Style.OFF.
 */
package co.elberio.LevelledWorld.client.map;

import co.elberio.LevelledWorld.config.LevelledWorldClientConfig;
import co.elberio.LevelledWorld.map.RegionHighlights;

/** Current client-side style for regions and the map. */
public final class MapStyle {

    public static RegionHighlights.Style current() {
        // No value is cached, so a config change shows on the next call without any refresh here.
        try {
            return new RegionHighlights.Style(
                    LevelledWorldClientConfig.MAP_ENABLED.get(),
                    LevelledWorldClientConfig.MAP_OUTLINES.get(),
                    LevelledWorldClientConfig.MAP_FILL.get(),
                    LevelledWorldClientConfig.PALETTE.get() == LevelledWorldClientConfig.Palette.COLORBLIND,
                    LevelledWorldClientConfig.MAP_NAMES.get(),
                    LevelledWorldClientConfig.MAP_LEVELS.get(),
                    LevelledWorldClientConfig.MAP_LABELS.get(),
                    LevelledWorldClientConfig.MAP_LABEL_SIZE.get());
        } catch (IllegalStateException configNotLoadedYet) {
            return RegionHighlights.Style.OFF;   // config not loaded yet
        }
    }

    private MapStyle() {
    }
}
