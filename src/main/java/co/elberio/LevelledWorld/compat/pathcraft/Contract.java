package co.elberio.LevelledWorld.compat.pathcraft;

/**
 * Every identifier shared with PathCraft, in one place: the attributes, the IMC method names, the persistent and
 * loot keys, and the breakdown keys.
 */
public final class Contract {
    /** The contract generation spoken here. */
    public static final int MAJOR = 1;

    /** PathCraft's mod id. */
    public static final String PATHCRAFT_MOD_ID = "pathcraft";

    /** The level attribute id. */
    public static final String LEVEL_ATTRIBUTE = "levelledworld:level";
    /** PathCraft's character level attribute id. */
    public static final String CHARACTER_LEVEL_ATTRIBUTE = "pathcraft:character_level";

    /** IMC method names. */
    public static final String IMC_AREA_LEVEL = "area_level";
    /**
     * These names must match PathCraft's side exactly. They are also compile-time constants, which
     * the case labels in PathCraftCompat.read require.
     */
    public static final String IMC_AREA_BREAKDOWN = "area_breakdown";
    /**
     * Used both ways: MAJOR is sent to PathCraft, and PathCraft's reply is compared with MAJOR.
     */
    public static final String IMC_CONTRACT_VERSION = "contract_version";
    /** Sent by PathCraft to name the mod that does the combat math. */
    public static final String IMC_COMBAT_MATH_PROVIDER = "combat_math_provider";

    /** Persistent data keys. */
    public static final String PERSISTENT_LEVEL = "levelledworld:level";
    /**
     * Persistent keys are saved with entity data. Renaming one leaves values stored under the old
     * key unread.
     */
    public static final String PERSISTENT_LEVEL_SOURCES = "levelledworld:level_sources";

    /** Persistent key in PathCraft's namespace. */
    public static final String PERSISTENT_COMPANION = "pathcraft:companion";

    /** Loot context keys. */
    public static final String LOOT_MOB_LEVEL = "levelledworld:mob_level";
    /**
     * Both loot keys are shared with PathCraft and must match its spelling.
     */
    public static final String LOOT_AREA_LEVEL = "levelledworld:area_level";

    /** The tag that opts a mob out of levelling. */
    public static final String UNLEVELLED_TAG = "levelledworld:unlevelled";

    /** The breakdown's key order. */
    public static final String[] BREAKDOWN_KEYS = {
        "base", "depth", "mask", "ramp", "pocket", "biome", "raw", "floor",
        "area", "natural", "ood", "elite", "spread", "sub", "rule"
    };

    /** The rules by which a mob can get its level. */
    public static final String[] RULES = {
        "natural", "spawner", "minion", "inherited", "boss", "command"
    };

    private Contract() {
    }
}
