// Stand-in for Minecraft's GuiGraphics: records what would be drawn as text lines, only what LevelledWorld and the stand-in host call.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> drawn = new ArrayList<>();

    public PoseStack m_280168_() {
        return pose;
    }

    /** Draws text (recorded as "text '...' at x,y colour #RRGGBB"); returns the x after it. */
    public int m_280614_(Font font, Component text, int x, int y, int colour, boolean shadow) {
        // Nothing is rendered, unlike Minecraft's GuiGraphics, which draws the string; this stub
        // only adds a description of it to the drawn list.
        String spans = Font.describe(text, colour);
        StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "text '%s' at %s,%s colour #%06X",
                text.getString(), num(pose.screenX(x)), num(pose.screenY(y)), Font.colourOf(text, colour)));
        if (pose.scale() != 1.0) line.append(" scale ").append(num(pose.scale()));
        if (shadow) line.append(" shadow");
        if (spans.indexOf("[#") != spans.lastIndexOf("[#")) line.append(" spans ").append(spans);
        drawn.add(line.toString());
        return x + font.m_92852_(text) + (shadow ? 1 : 0);
    }

    /** Fills a rectangle (recorded with its screen corners and #AARRGGBB colour). */
    public void m_280509_(int x1, int y1, int x2, int y2, int colour) {
        // No rectangle is drawn; the fill is only recorded as a line.
        drawn.add(String.format(Locale.ROOT, "fill %s,%s to %s,%s colour #%08X", num(pose.screenX(x1)),
                num(pose.screenY(y1)), num(pose.screenX(x2)), num(pose.screenY(y2)), colour));
    }

    /** A name tag over an entity in the world, with its coloured spans. */
    public void nameTag(Entity entity, Component content) {
        drawn.add(String.format(Locale.ROOT, "nametag '%s' over %s #%d spans %s", content.getString(),
                entity.m_6095_(), entity.m_19879_(), Font.describe(content, 0xFFFFFF)));
    }

    /** Host: everything drawn so far, in order. */
    public List<String> drawn() {
        return List.copyOf(drawn);
    }

    private static String num(double v) {
        return v == Math.rint(v) ? Long.toString((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }
}
