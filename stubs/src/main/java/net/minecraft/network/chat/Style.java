// Stand-in for Minecraft's Style: how a text component is drawn (here only its colour).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public final class Style {
    public static final Style f_131099_ = new Style(null);

    @Nullable
    private final TextColor color;

    private Style(@Nullable TextColor color) {
        this.color = color;
    }

    /** The colour, or null when the style leaves it to the parent. */
    @Nullable
    public TextColor m_131135_() {
        return color;
    }

    public Style m_178520_(int rgb) {
        return new Style(TextColor.fromRgb(rgb));
    }

    public Style withColor(ChatFormatting formatting) {
        // Stores a bare RGB colour; Minecraft keeps the formatting's name with it.
        return new Style(TextColor.fromRgb(formatting.getColor()));
    }

    /** This style laid over {@code parent}: what this style sets wins, the rest comes from the parent. */
    public Style applyTo(Style parent) {
        return color != null ? this : parent;
    }

    @Override
    public String toString() {
        return "Style{color=" + color + "}";
    }
}
