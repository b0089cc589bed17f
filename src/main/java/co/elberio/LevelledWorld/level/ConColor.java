package co.elberio.LevelledWorld.level;

/**
 * Danger tier of a mob relative to the viewer, from the level difference,
 * with an icon and a face colour for each tier.
 */
public enum ConColor {
    GREY("▽", 0xAAAAAA, 0x999999),
    GREEN("●", 0x55FF55, 0x56B4E9),
    WHITE("○", 0xFFFFFF, 0xFFFFFF),
    YELLOW("▲", 0xFFFF55, 0xF0E442),
    ORANGE("▲▲", 0xFFAA00, 0xE69F00),
    RED("▲▲▲", 0xFF5555, 0xD55E00),
    SKULL("☠", 0xFF55FF, 0xCC79A7);

    private final String icon;
    private final int rgb;
    /** The face colour under the colour-blindness safe palette. */
    private final int colourBlindRgb;

    ConColor(String icon, int rgb, int colourBlindRgb) {
        this.icon = icon;
        this.rgb = rgb;
        this.colourBlindRgb = colourBlindRgb;
    }

    /**
     * Bands by delta: -10 or less GREY, -9..-2 GREEN, -1..0 WHITE, 1 YELLOW, 2 ORANGE, 3 RED, 4 or
     * more SKULL.
     */
    public static ConColor of(int mobLevel, int viewerLevel) {
        int delta = mobLevel - viewerLevel;
        if (delta <= -10) return GREY;
        if (delta <= -2) return GREEN;
        if (delta <= 0) return WHITE;
        return switch (delta) {
            case 1 -> YELLOW;
            case 2 -> ORANGE;
            case 3 -> RED;
            default -> SKULL;
        };
    }

    public String icon() {
        return icon;
    }

    /** The face colour, honouring the colour-blindness safe palette. */
    public int rgb(boolean colourBlindPalette) {
        return colourBlindPalette ? colourBlindRgb : rgb;
    }
}
