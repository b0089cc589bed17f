package co.elberio.LevelledWorld.client;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldClientConfig;
import co.elberio.LevelledWorld.level.ConColor;
import co.elberio.LevelledWorld.net.AreaInfoPacket;
import co.elberio.LevelledWorld.net.ClientState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The area indicator. It shows the area number plus, when a region is known, the region name, all from the
 * latest {@link AreaInfoPacket}. The text is colour-banded against the viewer's own level.
 */
public final class DangerHud {
    private DangerHud() {}

    /** Latches a draw fault to a single log line instead of one per frame. */
    private static volatile boolean failed;

    /** Draws the HUD, logging only the first failure. */
    static void render(GuiGraphics g, int width, int height) {
        try {
            draw(g, width, height);
        } catch (RuntimeException e) {
            if (!failed) {
                LevelledWorld.LOGGER.error("Could not draw the Danger HUD", e);
                failed = true;
            }
        }
    }

    private static void draw(GuiGraphics g, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        AreaInfoPacket info = ClientState.area;
        // Hidden when turned off in the client config, when the latest area info does not allow
        // it, or when there is no area.
        if (!LevelledWorldClientConfig.HUD_ENABLED.get() || !info.hudAllowed() || info.area() <= 0) return;
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null || mc.f_91080_ != null) return;

        MutableComponent text = Component.m_237110_("levelledworld.hud.area", info.area());
        // The region name needs a prefix key; the suffix key is then appended as given.
        if (!info.prefixKey().isEmpty()) {
            text.m_130946_(" \u00b7 ").m_7220_(Component.m_237115_(info.prefixKey()))
                    .m_130946_(" ").m_7220_(Component.m_237115_(info.suffixKey()));
        }

        int color = ConColor.of(info.area(), ViewerLevel.of(mc.f_91074_))
                .rgb(LevelledWorldClientConfig.PALETTE.get() == LevelledWorldClientConfig.Palette.COLORBLIND);
        String prefixIcon = LevelledWorldClientConfig.CON_ICONS.get() ? ConColor.of(info.area(),
                ViewerLevel.of(mc.f_91074_)).icon() + " " : "";
        // The icon leads the whole line, so the measured width includes it.
        Component line = Component.m_237113_(prefixIcon).m_7220_(text);
        Font font = mc.f_91062_;
        int textWidth = font.m_92852_(line);
        int margin = 6;
        LevelledWorldClientConfig.HudPosition position = LevelledWorldClientConfig.HUD_POSITION.get();
        // Right-side positions subtract the text width: a 320-wide screen and 50-wide text give x
        // = 264.
        int x = (position == LevelledWorldClientConfig.HudPosition.TOP_LEFT
                || position == LevelledWorldClientConfig.HudPosition.BOTTOM_LEFT)
                ? margin : width - margin - textWidth;
        // Bottom positions put the text's top 6 + 9 = 15 pixels above the bottom edge.
        int y = (position == LevelledWorldClientConfig.HudPosition.TOP_LEFT
                || position == LevelledWorldClientConfig.HudPosition.TOP_RIGHT)
                ? margin : height - margin - 9;
        // The band colour has no alpha, so the top byte is forced opaque.
        g.m_280614_(font, line, x, y, 0xFF000000 | color, true);
    }
}
