package co.elberio.LevelledWorld.client;

import co.elberio.LevelledWorld.config.LevelledWorldClientConfig;
import co.elberio.LevelledWorld.data.LevelledWorldData;
import co.elberio.LevelledWorld.level.ConColor;
import co.elberio.LevelledWorld.mob.MobLevels;
import co.elberio.LevelledWorld.net.ClientState;
import co.elberio.LevelledWorld.net.ElitePacket;

import java.util.List;
import java.util.OptionalInt;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * One line for a hovered mob's level, colour-banded against the viewer's level, and, where known,
 * its natural level with the difference between the two.
 */
public final class MobLevelInfo {
    private MobLevelInfo() {}

    /** The level line, or {@code null} when there's nothing to show. */
    public static Component line(LivingEntity mob) {
        Player viewer = Minecraft.m_91087_().f_91074_;
        int level = MobLevels.level(mob);
        // Players and mobs with no level (0 or below) get no line; callers must handle null.
        if (viewer == null || mob instanceof Player || level <= 0) return null;
        ConColor band = ConColor.of(level, ViewerLevel.of(viewer));
        int color = band.rgb(LevelledWorldClientConfig.PALETTE.get() == LevelledWorldClientConfig.Palette.COLORBLIND);
        String prefix = LevelledWorldClientConfig.CON_ICONS.get() ? band.icon() + " " : "";
        // The band colour styles the whole line, icon included; the natural-level part sets its
        // own grey.
        MutableComponent line = Component.m_237113_(prefix).m_7220_(Component.m_237110_("levelledworld.tooltip.level",
                        level))
                .m_130948_(Style.f_131099_.m_178520_(color));
        // Natural level is looked up by entity type id.
        OptionalInt natural = LevelledWorldData.naturalLevelForDisplay(MobLevels.entityId(mob));
        if (natural.isPresent()) {
            line.m_7220_(Component.m_237110_("levelledworld.tooltip.natural",
                    natural.getAsInt(), delta(level - natural.getAsInt())).m_130940_(ChatFormatting.GRAY));
        }
        return line;
    }

    /** Level line plus, for an elite, its rank line with the affix names. */
    public static List<Component> lines(LivingEntity mob) {
        Component level = line(mob);
        // Without a level line, no elite line is shown either.
        if (level == null) return List.of();
        // Elite info is keyed by the entity's numeric id; without it, only the level line is
        // shown.
        ElitePacket elite = ClientState.ELITES.get(mob.m_19879_());
        if (elite == null || !elite.elite()) return List.of(level);
        MutableComponent rank = Component.m_237115_(
                        elite.stars() >= 2 ? "levelledworld.tooltip.champion" : "levelledworld.tooltip.elite")
                .m_130948_(Style.f_131099_.m_178520_(0xFFAA00))
                .m_7220_(Component.m_237113_(": ").m_130940_(ChatFormatting.GRAY));
        // Commas go between affixes only, never after the last.
        for (int i = 0; i < elite.affixes().size(); i++) {
            ElitePacket.Affix affix = elite.affixes().get(i);
            rank.m_7220_(Component.m_237115_(affix.nameKey()).m_130948_(Style.f_131099_.m_178520_(affix.color())));
            if (i + 1 < elite.affixes().size())
                rank.m_7220_(Component.m_237113_(", ").m_130940_(ChatFormatting.GRAY));
        }
        return List.of(level, rank);
    }

    /** The signed gap between effective and natural level, or "same" when there is none. */
    static String delta(int difference) {
        // A negative gap uses the Unicode minus sign, not a hyphen.
        return difference == 0 ? "same" : (difference > 0 ? "+" : "\u2212") + Math.abs(difference);
    }
}
