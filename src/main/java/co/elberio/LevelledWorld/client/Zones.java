/*
 * Each client tick, the area data in ClientState is sent as a ZoneAnnouncer.Sample, together with
 * the level's game time, to a single ZoneAnnouncer, and show displays whatever announcements come
 * back. Announcements of a lower band go to the action bar. Of the others, at most one becomes a
 * title, with a region announcement taking priority. The title is coloured by the CON band of the
 * area level against ViewerLevel.of. The announcer keeps state between ticks and is replaced at
 * login, so one session's history never carries into the next.
 */
package co.elberio.LevelledWorld.client;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldClientConfig;
import co.elberio.LevelledWorld.level.ConColor;
import co.elberio.LevelledWorld.level.ZoneAnnouncer;
import co.elberio.LevelledWorld.net.AreaInfoPacket;
import co.elberio.LevelledWorld.net.ClientState;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Zone titles when entering a region or a higher level band, and an action-bar
 *  note when going down a band. */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = LevelledWorld.MOD_ID)
public final class Zones {

    /**
     * Not final because onLogin replaces it; between ticks it keeps whatever the announcer records
     * from earlier samples.
     */
    private static ZoneAnnouncer announcer = new ZoneAnnouncer();

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        var minecraft = Minecraft.m_91087_();
        // Handling only the END phase means one update per tick. While titles are disabled, no
        // sample reaches the announcer at all.
        if (event.phase != TickEvent.Phase.END
                || minecraft.f_91074_ == null || minecraft.f_91073_ == null
                || !LevelledWorldClientConfig.TITLES_ENABLED.get()) {
            return;
        }
        AreaInfoPacket info = ClientState.area;
        // Empty prefix or suffix keys are passed to the Sample as null.
        var heard = announcer.update(new ZoneAnnouncer.Sample(
                minecraft.f_91073_.m_46467_(), info.area(),
                info.regionId(),
                info.prefixKey().isEmpty() ? null : info.prefixKey(),
                info.suffixKey().isEmpty() ? null : info.suffixKey(),
                info.offset(), info.cellOffset()));
        show(minecraft, heard);
    }

    private static void show(Minecraft minecraft, List<ZoneAnnouncer.Announcement> heard) {
        // Going down goes to the action bar; of the rest, one title is shown.
        ZoneAnnouncer.Announcement title = null;
        // Each DOWN entry is sent to the action bar. For a list of UP then REGION, UP is taken
        // first and then replaced by REGION, and a later REGION replaces an earlier one.
        for (var a : heard) {
            if (a.type() == ZoneAnnouncer.Type.DOWN) {
                minecraft.f_91065_.m_93063_(Component.m_237110_(
                        "levelledworld.title.down", a.band())
                        .m_130948_(Style.f_131099_.m_178520_(0xAAAAAA)), false);
            } else if (title == null || a.type() == ZoneAnnouncer.Type.REGION) {
                title = a;   // a region outranks any other title
            }
        }
        // When the list is empty or holds only DOWN entries, no title is shown.
        if (title == null) {
            return;
        }
        // The title takes the CON colour of the area level against the viewer.
        int color = ConColor
                .of(title.area(), ViewerLevel.of(minecraft.f_91074_))
                .rgb(LevelledWorldClientConfig.PALETTE.get()
                        == LevelledWorldClientConfig.Palette.COLORBLIND);
        var style = Style.f_131099_.m_178520_(color);
        minecraft.f_91065_.m_168684_(10, 70, 20);
        // A region title is the prefix and suffix translations joined by a space, with the area
        // level as the subtitle; any other title uses the fixed up text with the band as the
        // subtitle.
        if (title.type() == ZoneAnnouncer.Type.REGION) {
            minecraft.f_91065_.m_168714_(Component.m_237115_(title.prefixKey())
                    .m_130946_(" ").m_7220_(Component.m_237115_(title.suffixKey())).m_130948_(style));
            minecraft.f_91065_.m_168711_(Component.m_237110_(
                    "levelledworld.title.region_level", title.area()).m_130948_(style));
        } else {
            minecraft.f_91065_.m_168714_(Component.m_237115_("levelledworld.title.up").m_130948_(style));
            minecraft.f_91065_.m_168711_(Component.m_237110_(
                    "levelledworld.title.band", title.band()).m_130948_(style));
        }
    }

    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        announcer = new ZoneAnnouncer();   // fresh announcer for each session
    }

    private Zones() {}
}
