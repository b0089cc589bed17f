/*
 * Builds the level line shown on the name tags of levelled non-player mobs. A render event is
 * filtered by entity type, by a positive level from MobLevels and by NameplateRules.visible, which
 * gets the configured mode and range and a fighting flag derived from the ClientState.ENGAGED
 * timestamps. The tag colour is the ConColor band of the mob level against ViewerLevel.of, in the
 * normal or colour-blind palette. Elite data from ClientState.ELITES adds affix names and stars
 * inside text. Logout clears ClientState, so the next session starts with no engaged or elite
 * entries.
 */
package co.elberio.LevelledWorld.client;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldClientConfig;
import co.elberio.LevelledWorld.level.ConColor;
import co.elberio.LevelledWorld.level.NameplateRules;
import co.elberio.LevelledWorld.mob.MobLevels;
import co.elberio.LevelledWorld.net.ClientState;
import co.elberio.LevelledWorld.net.ElitePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Level lines on the name tags of levelled mobs, coloured by the CON band against
 *  the viewer's level. Client-only. */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = LevelledWorld.MOD_ID)
public final class Nameplates {

    /**
     * Used only for the elite star run; affix names keep the colours their packet entries carry.
     */
    static final int STAR_COLOR = 0xFFAA00;   // vanilla gold

    /** Replaces the tag of a levelled non-player mob when the nameplate mode says it
     *  is visible to the viewer. */
    @SubscribeEvent
    public static void onNameTag(RenderNameTagEvent event) {
        // Returning early leaves the event unchanged, so players and non-living entities keep
        // their default tag.
        if (!(event.getEntity() instanceof LivingEntity victim) || victim instanceof Player) {
            return;
        }
        // A level of zero or below means the mob is not levelled and keeps its vanilla tag.
        int level = MobLevels.level(victim);
        var minecraft = Minecraft.m_91087_();
        var viewer = minecraft.f_91074_;
        // If any of these checks holds, the vanilla tag is left as it is.
        if (level <= 0 || viewer == null || !Minecraft.m_91404_()
                || victim == minecraft.m_91288_() || victim.m_20177_(viewer)) {
            return;
        }
        // ENGAGED maps entity ids to a millisecond timestamp. The mob counts as fighting only
        // while less than ENGAGED_MILLIS has passed since then; for example, a stamp from 1000 ms
        // ago counts only if ENGAGED_MILLIS is above 1000.
        var engagedAt = ClientState.ENGAGED.get(victim.m_19879_());
        boolean fighting = engagedAt != null
                && System.currentTimeMillis() - engagedAt < NameplateRules.ENGAGED_MILLIS;
        // The last argument is a supplier, so its check runs only if visible actually calls it.
        if (!NameplateRules.visible(
                LevelledWorldClientConfig.NAMEPLATE_MODE.get(),
                minecraft.f_91076_ == victim, fighting, viewer.m_20270_(victim),
                LevelledWorldClientConfig.NAMEPLATE_RANGE.get(),
                () -> viewer.m_142582_(victim))) {
            return;
        }

        // The band is chosen by comparing the mob level with the viewer level, which is never
        // below 1.
        var con = ConColor.of(level, ViewerLevel.of(viewer));
        int rgb = con.rgb(LevelledWorldClientConfig.PALETTE.get()
                == LevelledWorldClientConfig.Palette.COLORBLIND);
        // With CON icons turned off an empty icon is passed, and text then adds no icon or space;
        // a missing elite entry arrives as null.
        event.setContent(text(event.getOriginalContent(), victim.m_8077_(), level,
                LevelledWorldClientConfig.CON_ICONS.get() ? con.icon() : "",
                rgb, ClientState.ELITES.get(victim.m_19879_())));
        // ALLOW makes the replaced tag render even where it would not render by default.
        event.setResult(Event.Result.ALLOW);
    }

    /** Custom-named mobs: icon, affixes, name, level tag, stars; others: icon, level
     *  tag, affixes, name, stars. Name parts without a colour take the band colour. */
    static Component text(Component name, boolean custom, int level, String icon,
                          int rgb, ElitePacket elite) {
        Style color = Style.f_131099_.m_178520_(rgb);
        var body = name.m_6881_().m_130938_(style -> style.m_131135_() == null ? style.m_178520_(rgb) : style);
        var own = Component.m_237119_();          // affix names, each in its own colour
        var stars = Component.m_237119_();
        // A null packet, or one not marked elite, leaves own and stars empty, so both add nothing
        // to the result.
        if (elite != null && elite.elite()) {
            for (var a : elite.affixes()) {
                own.m_7220_(Component.m_237115_(a.nameKey()).m_130948_(Style.f_131099_.m_178520_(a.color())))
                        .m_7220_(Component.m_237113_(" "));
            }
            // At least one star is always drawn: stars() of 0 gives one star, and 3 gives three.
            stars.m_7220_(Component.m_237113_(" " + "★".repeat(Math.max(1, elite.stars())))
                    .m_130948_(Style.f_131099_.m_178520_(STAR_COLOR)));
        }
        String tag = "[Lv " + level + "]";
        // An empty icon gives empty text, so the tag has no leading space.
        var icons = Component.m_237113_(icon.isEmpty() ? "" : icon + " ").m_130948_(color);

        // For a level 12 mob with icon X and two stars, a custom name gives "X affixes Name [Lv
        // 12] ★★"; any other name gives "X [Lv 12] affixes Name ★★".
        return custom                                          // icon [own][name][Lv][stars]
                ? icons.m_7220_(own).m_7220_(body)
                .m_7220_(Component.m_237113_(" " + tag).m_130948_(color)).m_7220_(stars)
                : icons.m_7220_(Component.m_237113_(tag + " ").m_130948_(color))
                .m_7220_(own).m_7220_(body).m_7220_(stars);
    }

    /** Drops the per-session client state on logout. */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Runs on each logout, so entity ids from the old session cannot match entities in the
        // next one.
        ClientState.clear();
    }

    private Nameplates() {}
}
