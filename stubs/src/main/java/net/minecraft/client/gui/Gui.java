// Stand-in for Minecraft's Gui: titles, subtitles and the action bar with their timers, only what LevelledWorld and the stand-in host call.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class Gui {
    /** Ticks the action bar stays up. */
    public static final int ACTION_BAR_TICKS = 60;

    protected final Minecraft minecraft;
    private final List<String> shown = new ArrayList<>();
    private Component title;
    private Component subtitle;
    private Component actionBar;
    private int titleTime;
    private int actionBarTime;
    private int fadeIn = 10;
    private int stay = 70;
    private int fadeOut = 20;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The action bar message. */
    public void m_93063_(Component message, boolean animateColour) {
        // animateColour is ignored, while Minecraft cycles the action bar's colour when it is set.
        actionBar = message;
        actionBarTime = ACTION_BAR_TICKS;
        shown.add("actionbar " + Font.describe(message, 0xFFFFFF));
    }

    /** Title fade-in, stay and fade-out ticks. */
    public void m_168684_(int fadeIn, int stay, int fadeOut) {
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
        if (title != null) {
            titleTime = fadeIn + stay + fadeOut;
        }
        shown.add("times " + fadeIn + "/" + stay + "/" + fadeOut);
    }

    public void m_168714_(Component text) {
        title = text;
        titleTime = fadeIn + stay + fadeOut;
        shown.add("title " + Font.describe(text, 0xFFFFFF));
    }

    /** The subtitle shows under the current title. */
    public void m_168711_(Component text) {
        subtitle = text;
        shown.add("subtitle " + Font.describe(text, 0xFFFFFF));
    }

    /** One client tick: the title and action bar count down and go when they run out. */
    public void tick() {
        if (titleTime > 0 && --titleTime == 0) {
            title = null;
            subtitle = null;
        }
        if (actionBarTime > 0 && --actionBarTime == 0) {
            actionBar = null;
        }
    }

    /** Draws the title, subtitle and action bar that are up (unless the HUD is hidden), centred on a screen of this size. */
    public void render(GuiGraphics graphics, float partialTick, int width, int height) {
        if (minecraft.f_91066_.f_92062_) {
            return;
        }
        Font font = minecraft.f_91062_;
        PoseStack pose = graphics.m_280168_();
        if (title != null) {
            pose.m_85836_();
            pose.m_85837_(width / 2.0, height / 2.0, 0);
            pose.m_85841_(4.0F, 4.0F, 4.0F);
            // Drawn fully opaque for every tick it is up, while Minecraft fades the title in and
            // out over the fadeIn and fadeOut ticks.
            graphics.m_280614_(font, title, -font.m_92852_(title) / 2, -10, 0xFFFFFFFF, true);
            if (subtitle != null) {
                pose.m_85841_(0.5F, 0.5F, 0.5F);
                graphics.m_280614_(font, subtitle, -font.m_92852_(subtitle) / 2, 5, 0xFFFFFFFF, true);
            }
            pose.m_85849_();
        }
        if (actionBar != null) {
            graphics.m_280614_(font, actionBar, (width - font.m_92852_(actionBar)) / 2, height - 68, 0xFFFFFFFF, true);
        }
    }

    /** Host: every title, subtitle, times and action bar call so far, with coloured spans. */
    public List<String> shown() {
        return List.copyOf(shown);
    }

    public void clearShown() {
        shown.clear();
    }
}
