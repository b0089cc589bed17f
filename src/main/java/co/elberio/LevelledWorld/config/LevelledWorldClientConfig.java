/*
 * Defines the client's display options as one Forge config spec, which the static initializer
 * builds. The options cover nameplates, titles, the HUD, ambient fog and particles, accessibility
 * and the world map overlay. Each section is opened with push and closed with pop, so every value
 * lands under its section's name in the generated file. The public handles are read with get()
 * once Forge has loaded the spec. SPEC is built only after every value is defined, so it holds all
 * of them.
 */
package co.elberio.LevelledWorld.config;

import co.elberio.LevelledWorld.level.NameplateMode;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-only settings: display and ambience.
 */
public final class LevelledWorldClientConfig {

    /**
     * Assigned last in the static block; a value defined after build() would not be part of this
     * spec.
     */
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.EnumValue<NameplateMode> NAMEPLATE_MODE;
    public static final ForgeConfigSpec.IntValue NAMEPLATE_RANGE;
    public static final ForgeConfigSpec.BooleanValue TITLES_ENABLED;
    public static final ForgeConfigSpec.BooleanValue HUD_ENABLED;
    public static final ForgeConfigSpec.EnumValue<HudPosition> HUD_POSITION;
    public static final ForgeConfigSpec.BooleanValue AMBIENT_FOG;
    public static final ForgeConfigSpec.BooleanValue AMBIENT_PARTICLES;
    public static final ForgeConfigSpec.DoubleValue AMBIENT_INTENSITY;
    public static final ForgeConfigSpec.BooleanValue CON_ICONS;
    public static final ForgeConfigSpec.EnumValue<Palette> PALETTE;
    public static final ForgeConfigSpec.BooleanValue MAP_ENABLED;
    public static final ForgeConfigSpec.BooleanValue MAP_OUTLINES;
    public static final ForgeConfigSpec.IntValue MAP_FILL;
    public static final ForgeConfigSpec.BooleanValue MAP_NAMES;
    public static final ForgeConfigSpec.BooleanValue MAP_LEVELS;
    public static final ForgeConfigSpec.BooleanValue MAP_LABELS;
    public static final ForgeConfigSpec.DoubleValue MAP_LABEL_SIZE;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Each push is paired with a pop before the next section opens; a missing pop would nest
        // the following section inside this one.
        b.push("nameplates");
        NAMEPLATE_MODE = b
                .comment("SMART shows the crosshair target, mobs that just fought you, and mobs"
                        + " in range and in line of sight. TARGET_ONLY shows the crosshair target."
                        + " OFF shows none.")
                .defineEnum("mode", NameplateMode.SMART);
        NAMEPLATE_RANGE = b
                .comment("How far, in blocks, a mob in line of sight shows its plate in SMART mode.")
                .defineInRange("range", 8, 1, 32);
        b.pop();

        b.push("titles");
        TITLES_ENABLED = b
                .comment("Show a title when the danger around you rises to a new band or you enter"
                        + " a named region.")
                .define("enabled", true);
        b.pop();

        b.push("hud");
        HUD_ENABLED = b
                .comment("Show the area level and region name in a corner of the screen, if the"
                        + " server allows it.")
                .define("enabled", false);
        // No description comment is given here; the corner defaults to TOP_LEFT.
        HUD_POSITION =
                b.defineEnum("position", HudPosition.TOP_LEFT);
        b.pop();

        b.push("ambient");
        AMBIENT_FOG =
                b.comment("Tint and thicken the fog in hot and dread pockets, and clear it a "
                                + "little in sanctuaries. Shaderpacks may ignore the tint.")
                        .define("fog", true);
        AMBIENT_PARTICLES =
                b.comment("Drifting ash in hot and dread pockets, and pale motes in sanctuaries.")
                        .define("particles", true);
        AMBIENT_INTENSITY = b
                .comment("Scales both cues. 0 turns them off.")
                .defineInRange("intensity", 1.0, 0.0, 1.0);
        b.pop();

        b.push("accessibility");
        CON_ICONS =
                b.comment("Show an icon next to the con colour, so the difficulty doesn't depend on"
                                + " colour alone.")
                        .define("conIcons", true);
        PALETTE =
                b.comment("DEFAULT, or COLORBLIND for colours that stay apart for most kinds of colour blindness.")
                        .defineEnum("palette", Palette.DEFAULT);
        b.pop();


        b.push("map");
        MAP_ENABLED =
                b.comment("Mark the named regions on Xaero's World Map and Minimap, if either is "
                                + "installed and the server allows it. A key (unbound by default) "
                                + "switches this on and off.")
                        .define("enabled", true);
        MAP_OUTLINES =
                b.comment("Draw a line along the edge of each named region.").define("outlines", true);
        MAP_FILL = b.comment(
                "How strongly, in percent, a named region is tinted: orange for hot, red for dread,"
                        + " blue for sanctuary. 0 draws no tint.")
                .defineInRange("fill", 14, 0, 60);
        MAP_NAMES = b.comment("Name the region under the pointer on the World Map, and the one you stand in on the Minimap's information.")
                .define("names", true);
        MAP_LEVELS =
                b.comment("Add the area level to those names.").define("levels", true);
        MAP_LABELS = b.comment("Write each region's name across it on the World Map (the Minimap is too small for that).")
                .define("labels", true);
        MAP_LABEL_SIZE = b.comment("How big those names are, as a share of the interface's own text: 1 is the same size, "
                                + "0.5 is half as big.")
                        .defineInRange("labelSize", 0.75, 0.25, 2.0);
        b.pop();

        // Built after the last pop, so all six sections are in the spec.
        SPEC = b.build();
    }

    /** The colour palette. */
    public enum Palette {
        DEFAULT,
        COLORBLIND
    }

    /** Where the Danger HUD sits on the screen. */
    public enum HudPosition {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    /**
     * Private and empty: the class only holds static handles and is never instantiated.
     */
    private LevelledWorldClientConfig() {
    }
}
