package co.elberio.LevelledWorld.client.map;

import co.elberio.LevelledWorld.client.ViewerLevel;
import co.elberio.LevelledWorld.level.ConColor;
import co.elberio.LevelledWorld.map.RegionHighlights;
import co.elberio.LevelledWorld.map.RegionTile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/** Readable region labels for displays that do not own the full label view model. */
public final class RegionLabels {

    /** Region name, coloured by the region's kind. */
    public static MutableComponent name(RegionTile.Region region, boolean colorblind) {
        // Prefix and suffix are joined with a space. The kind colour is set on the whole line, so
        // parts without their own colour take it.
        return Component.m_237115_(region.prefixKey())
                .m_130946_(" ")
                .m_7220_(Component.m_237115_(region.suffixKey()))
                .m_130948_(Style.f_131099_.m_178520_(RegionHighlights.rgb(region.kind(), colorblind)));
    }

    /** Name of the region a reading points at. */
    public static MutableComponent name(RegionHighlights.Reading reading, boolean colorblind) {
        return name(reading.region(), colorblind);
    }

    /** Level line in the CON colour against the viewer, or null without a level. */
    public static Component level(int level, boolean colorblind) {
        // A level of 0 or less gives null, so callers must check before appending.
        return level <= 0 ? null
                : Component.m_237110_("levelledworld.map.level", level)
                .m_130948_(Style.f_131099_.m_178520_(conColour(level, colorblind)));
    }

    /** Name only. */
    public static Component subtle(RegionHighlights.Reading reading, boolean colorblind) {
        // Ignores the level even when the reading has one.
        return name(reading, colorblind);
    }

    /** Name, then the level when there is one. */
    public static Component blunt(RegionHighlights.Reading reading, boolean colorblind) {
        MutableComponent out = name(reading, colorblind);
        Component lv = level(reading.level(), colorblind);
        if (lv != null) {
            // The separator is always grey, so it stays apart from the CON-coloured level.
            out.m_7220_(Component.m_237113_(", ").m_130948_(Style.f_131099_.m_178520_(0xAAAAAA)))
                    .m_7220_(lv);
        }
        return out;
    }

    /** CON rgb against the viewer's level; grey without a player. */
    private static int conColour(int regionLevel, boolean colorblind) {
        var minecraft = Minecraft.m_91087_();
        // With no player, for example on a menu, there is no level to compare, so grey is used.
        return minecraft.f_91074_ == null ? 0xAAAAAA
                : ConColor
                .of(regionLevel, ViewerLevel.of(minecraft.f_91074_))
                .rgb(colorblind);
    }

    private RegionLabels() {
    }
}
