// Stand-in for Minecraft's Font: text widths (6 pixels a character) and coloured text spans, only what LevelledWorld and the stand-in host call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;

public class Font {
    /** Every character is 5 pixels wide plus 1 of spacing. */
    public static final int CHAR_WIDTH = 6;

    public int m_92852_(Component text) {
        return width(text.getString());
    }

    public int width(String text) {
        // Every code point counts as 6 pixels, while Minecraft's Font measures each glyph, so
        // narrow letters such as i and l come out wider here.
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** The text as coloured spans, e.g. "[#55FF55]'[Lv 3] ' [#FFAA00]'★'"; parts without a colour take their parent's, the root takes defaultRgb. */
    public static String describe(Component text, int defaultRgb) {
        List<String[]> spans = new ArrayList<>();
        collect(text, defaultRgb & 0xFFFFFF, spans);
        StringBuilder out = new StringBuilder();
        for (String[] span : spans) {
            if (out.length() > 0) out.append(' ');
            out.append('[').append(span[0]).append("]'").append(span[1]).append('\'');
        }
        return out.toString();
    }

    /** The colour the start of the text is drawn in. */
    public static int colourOf(Component text, int defaultRgb) {
        TextColor own = text.getStyle().m_131135_();
        return own != null ? own.getValue() : defaultRgb & 0xFFFFFF;
    }

    private static void collect(Component part, int inherited, List<String[]> spans) {
        int rgb = colourOf(part, inherited);
        String colour = String.format("#%06X", rgb);
        if (!(part instanceof MutableComponent mutable)) {
            add(spans, colour, part.getString());
            return;
        }
        add(spans, colour, mutable.contents());
        for (Component sibling : mutable.getSiblings()) {
            collect(sibling, rgb, spans);
        }
    }

    private static void add(List<String[]> spans, String colour, String text) {
        if (text.isEmpty()) return;
        String[] last = spans.isEmpty() ? null : spans.get(spans.size() - 1);
        if (last != null && last[0].equals(colour)) {
            last[1] += text;
        } else {
            spans.add(new String[] {colour, text});
        }
    }
}
