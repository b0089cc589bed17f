/*
 * Defines the levelling settings that are not client-only as one Forge config spec, which the
 * static initializer builds section by section. The compat section is generated, with one policy
 * entry for each element of Overlaps.ALL, keyed by mod id and also stored in COMPAT_POLICIES for
 * lookup. Static initializers run in text order, so COMPAT_POLICIES and DEFAULT_SPREAD_WEIGHTS,
 * declared before the static block, already exist when it uses them. Two accessors sit over the
 * raw values: mode() folds in a mode forced by Overlaps, and spreadWeights() replaces a list of
 * the wrong length with the default.
 */
package co.elberio.LevelledWorld.config;

import co.elberio.LevelledWorld.compat.Overlaps;
import co.elberio.LevelledWorld.field.VoronoiPockets;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * LevelledWorld's settings that aren't client-only.
 */
public final class LevelledWorldConfig {

    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.EnumValue<Mode> MODE;
    public static final ForgeConfigSpec.IntValue LEVEL_CAP;
    public static final ForgeConfigSpec.ConfigValue<String> SEED_SALT;
    public static final ForgeConfigSpec.IntValue CACHE_SIZE;
    public static final ForgeConfigSpec.EnumValue<PocketMode> POCKET_MODE;
    public static final ForgeConfigSpec.IntValue COMMAND_PERMISSION_LEVEL;
    public static final ForgeConfigSpec.IntValue EXPORT_MAX_RADIUS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_HUD;
    public static final ForgeConfigSpec.BooleanValue ALLOW_MAP;
    public static final ForgeConfigSpec.IntValue MAP_RADIUS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_COMPASS;
    public static final ForgeConfigSpec.BooleanValue STRIP_ON_LOAD;
    public static final ForgeConfigSpec.DoubleValue OOD_CHANCE;
    public static final ForgeConfigSpec.IntValue OOD_MAX_BONUS;
    public static final ForgeConfigSpec.IntValue OOD_MIN_AREA_LEVEL;
    /**
     * The spec checks each element but not how many there are; read it through spreadWeights(),
     * which supplies the four-entry default when the length is wrong.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends Integer>> SPREAD_WEIGHTS;
    public static final ForgeConfigSpec.IntValue SPREAD_MAX_INSIDE_MASK;
    public static final ForgeConfigSpec.DoubleValue SPAWNER_LEVEL_FACTOR;
    public static final ForgeConfigSpec.DoubleValue SPAWNER_REWARD_FACTOR;
    public static final ForgeConfigSpec.IntValue LEASH_DISTANCE;
    public static final ForgeConfigSpec.IntValue LEASH_LEVEL_DROP;
    public static final ForgeConfigSpec.BooleanValue LEASH_EVADE_RESET;
    public static final ForgeConfigSpec.DoubleValue XP_PER_DELTA;
    public static final ForgeConfigSpec.DoubleValue MAX_XP_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue DELTA_PER_LOOTING;
    public static final ForgeConfigSpec.IntValue MAX_LOOTING_BONUS;
    public static final ForgeConfigSpec.BooleanValue CHEST_SCALING;
    public static final ForgeConfigSpec.IntValue CHEST_LEVELS_PER_ROLL;
    public static final ForgeConfigSpec.IntValue CHEST_MAX_ROLLS;
    public static final ForgeConfigSpec.BooleanValue REQUIRE_PLAYER_KILL;

    /** Whether LevelledWorld applies stats and rewards, or only computes levels. */
    public enum Mode {
        FULL,
        LEVELS_ONLY
    }

    /** When elite mobs are generated. */
    public enum EliteMode {
        AUTO,
        ON,
        OFF
    }

    /** The field type. VORONOI smooths, FBM is steeper. */
    public enum PocketMode {
        VORONOI,
        FBM
    }

    /** Per overlapping mod id, what to do when that mod is installed. */
    public static final Map<String, ForgeConfigSpec.EnumValue<Overlaps.Policy>> COMPAT_POLICIES = new LinkedHashMap<>();
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> FOREIGN_MARKERS;
    public static final ForgeConfigSpec.BooleanValue LIMITER_ENABLED;
    public static final ForgeConfigSpec.IntValue LIMITER_THRESHOLD;
    public static final ForgeConfigSpec.IntValue LIMITER_COOLDOWN_MINUTES;
    public static final ForgeConfigSpec.IntValue BEACON_RADIUS;
    public static final ForgeConfigSpec.BooleanValue BOSS_PARTY_SCALING;
    public static final ForgeConfigSpec.DoubleValue BOSS_HEALTH_PER_PLAYER;
    public static final ForgeConfigSpec.DoubleValue BOSS_MAX_HEALTH_BONUS;
    public static final ForgeConfigSpec.IntValue BOSS_RADIUS;
    public static final ForgeConfigSpec.EnumValue<EliteMode> ELITES_ENABLED;
    public static final ForgeConfigSpec.IntValue ELITES_MIN_AREA_LEVEL;
    public static final ForgeConfigSpec.DoubleValue ELITE_CHANCE;
    public static final ForgeConfigSpec.DoubleValue ELITE_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue ELITE_MAX;
    public static final ForgeConfigSpec.DoubleValue CHAMPION_CHANCE;
    public static final ForgeConfigSpec.DoubleValue CHAMPION_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue CHAMPION_MAX;
    /**
     * Declared before the static block, since SPREAD_WEIGHTS uses it as its default. It holds
     * offsets -1, 0, +1 and +2. These sum to 100, so the default places 76% of groups at the area
     * level and 11% one level higher.
     */
    public static final List<Integer> DEFAULT_SPREAD_WEIGHTS = List.of(10, 76, 11, 3);

    static {
        // One builder collects every section; the pop after each push keeps the sections side by
        // side rather than nested.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.push("general");
        // The raw configured value; Overlaps can still force levels-only mode, so callers should
        // check mode() rather than this handle.
        MODE = b
                .comment("FULL, or LEVELS_ONLY: levels are computed, stored, synced and exposed, but no stats, elites",
                        "or reward bonuses are applied, so another mod can own the stats.")
                .defineEnum("mode", Mode.FULL);
        // Off by default, since while it is on no mob is levelled at all.
        STRIP_ON_LOAD = b
                .comment("Before uninstalling: strip LevelledWorld's modifiers and level from every mob as it loads.",
                        "While this is on, no mob is levelled.")
                .define("stripOnLoad", false);
        b.pop();

        b.push("levels");
        // The cap can be raised to 100 but never set below 20.
        LEVEL_CAP = b
                .comment("The highest level. 30 is the top of the Pathfinder Monster Statistics table.")
                .defineInRange("cap", 30, 20, 100);
        b.pop();

        b.push("field");
        // The predicate rejects non-strings and any character outside lowercase letters, digits
        // and underscore; the pattern's * quantifier lets the default pass the check.
        SEED_SALT = b
                .comment("Appended to the seed streams to reroll the pockets without a new world seed."
                        + " [a-z0-9_] only.")
                .define("seedSalt", "", value -> value instanceof String s && s.matches("[a-z0-9_]*"));
        // The default comes from VoronoiPockets, and the spec bounds the value to 256 to 1,000,000
        // cells.
        CACHE_SIZE = b
                .comment("Voronoi cells cached per dimension.")
                .defineInRange("cacheSize", VoronoiPockets.DEFAULT_CACHE_LIMIT, 256, 1_000_000);
        b.pop();

        b.push("spawn");
        OOD_CHANCE = b
                .comment("The chance that a natural spawn group comes from deeper than the area"
                        + " (out of depth).")
                .defineInRange("oodChance", 0.05, 0.0, 1.0);
        // This key and the next carry no description of their own: this one is bounded to 1 to 20
        // with default 5, the next to 1 to 100 with default 3.
        OOD_MAX_BONUS =
                b.defineInRange("oodMaxBonus", 5, 1, 20);
        OOD_MIN_AREA_LEVEL =
                b.defineInRange("oodMinAreaLevel", 3, 1, 100);
        // Each element must be an Integer from 0 to 1000, so the weights need not sum to 100; the
        // list's length is not checked here.
        SPREAD_WEIGHTS = b
                .comment("The weights of a natural spawn group's level spread: offsets -1, 0, +1 and +2.",
                        "[0, 100, 0, 0] turns the spread off.")
                .defineList("spreadWeights", DEFAULT_SPREAD_WEIGHTS,
                        value -> value instanceof Integer i && i >= 0 && i <= 1000);
        SPREAD_MAX_INSIDE_MASK = b
                .comment("The largest positive spread inside the spawn mask.")
                .defineInRange("spreadMaxInsideMask", 1, 0, 3);
        b.pop();

        b.push("spawners");
        // Both spawner factors are shares bounded to 0.0 to 1.0, with 0.5 as their default.
        SPAWNER_LEVEL_FACTOR = b
                .comment("A spawner's mobs sit this share of the way from natural level to the"
                        + " area level.")
                .defineInRange("levelFactor", 0.5, 0.0, 1.0);
        SPAWNER_REWARD_FACTOR = b
                .comment("The share of delta that counts for a spawner mob's XP and looting.")
                .defineInRange("rewardFactor", 0.5, 0.0, 1.0);
        b.pop();

        b.push("leash");
        LEASH_DISTANCE = b
                .comment("A mob gives up when it is this many blocks outside its spawn region.")
                .defineInRange("distance", 48, 8, 512);
        LEASH_LEVEL_DROP = b
                .comment("A mob gives up when it stands in an area this many levels below its"
                        + " spawn area.")
                .defineInRange("levelDrop", 5, 1, 100);
        // On by default; turning it off leaves the distance and level-drop limits in place.
        LEASH_EVADE_RESET = b
                .comment("A mob that gives up ignores players, takes no damage from them for up"
                        + " to 10 s, and heals to full at home.")
                .define("evadeReset", true);
        b.pop();

        b.push("elites");
        // AUTO is the default; ON and OFF are the fixed alternatives declared in EliteMode.
        ELITES_ENABLED = b
                .comment("AUTO turns elites off while Champions or Infernal Mobs is installed,"
                        + " which are elite layers of their own.")
                .defineEnum("enabled", EliteMode.AUTO);
        ELITES_MIN_AREA_LEVEL = b
                .comment("Elites appear only where the area level is at least this.")
                .defineInRange("minAreaLevel", 6, 1, 100);
        // The three elite values are shares from 0.0 to 1.0; with the defaults, the ceiling 0.08
        // is four times the base chance 0.02.
        ELITE_CHANCE = b
                .comment("The chance that a natural spawn group has an elite at the minimum area level.")
                .defineInRange("eliteChance", 0.02, 0.0, 1.0);
        ELITE_PER_LEVEL = b
                .comment("The chance rises by this for every area level above the minimum.")
                .defineInRange("elitePerLevel", 0.002, 0.0, 1.0);
        ELITE_MAX = b
                .comment("The chance never goes above this.")
                .defineInRange("eliteMax", 0.08, 0.0, 1.0);
        CHAMPION_CHANCE = b
                .comment("The chance that a natural spawn group has a champion at the minimum"
                        + " area level. A champion is rolled before an elite.")
                .defineInRange("championChance", 0.005, 0.0, 1.0);
        // This key and the next carry no description of their own; their defaults, 0.001 and 0.03,
        // sit below the matching elite defaults, 0.002 and 0.08.
        CHAMPION_PER_LEVEL =
                b.defineInRange("championPerLevel", 0.001, 0.0, 1.0);
        CHAMPION_MAX =
                b.defineInRange("championMax", 0.03, 0.0, 1.0);
        b.pop();

        b.push("rewards");
        XP_PER_DELTA = b
                .comment("Each level a mob has above its natural level adds this much to the"
                        + " multiplier of the XP orbs it drops.")
                .defineInRange("xpPerDelta", 0.1, 0.0, 10.0);
        // The lower bound of 1.0 keeps the ceiling from dropping below a multiplier that leaves
        // the orbs unchanged.
        MAX_XP_MULTIPLIER = b
                .comment("The most the XP orbs are multiplied by.")
                .defineInRange("maxXpMultiplier", 3.0, 1.0, 100.0);
        DELTA_PER_LOOTING = b
                .comment("Each this many levels above its natural level gives one more level of looting.")
                .defineInRange("deltaPerLooting", 5, 1, 100);
        // A bound of 0 is allowed, so the looting bonus can be set to none.
        MAX_LOOTING_BONUS = b
                .comment("The most looting levels a mob's level adds.")
                .defineInRange("maxLootingBonus", 3, 0, 10);
        CHEST_SCALING = b
                .comment("A structure chest gets extra rolls of its own table, and the bonus"
                        + " table, as the area level rises.")
                .define("chestScaling", true);
        CHEST_LEVELS_PER_ROLL = b
                .comment("One extra roll per this many area levels above 1.")
                .defineInRange("chestLevelsPerRoll", 8, 1, 100);
        CHEST_MAX_ROLLS = b
                .comment("The most extra rolls a chest gets.")
                .defineInRange("chestMaxRolls", 3, 0, 10);
        REQUIRE_PLAYER_KILL = b
                .comment("The looting bonus and the XP multiplier need a player's kill, the rule vanilla uses for XP orbs: a farm that kills",
                        "without a player gets vanilla drops only.")
                .define("requirePlayerKill", true);
        b.pop();

        b.push("limiter");
        LIMITER_ENABLED = b
                .comment("A valve against mob farms in a hot pocket: after this many level-rewarded kills in a chunk within the cooldown, kills in that chunk",
                        "and its 8 neighbours give no level-based rewards for the cooldown.")
                .define("enabled", false);
        // The threshold, 1 to 1000 kills with default 15, and the cooldown, 1 to 1440 minutes (one
        // day) with default 10, carry no description of their own.
        LIMITER_THRESHOLD =
                b.defineInRange("threshold", 15, 1, 1000);
        LIMITER_COOLDOWN_MINUTES =
                b.defineInRange("cooldownMinutes", 10, 1, 1440);
        b.pop();

        b.push("safety");
        // The default 0 leaves the beacon rule off; the bound reaches 512 blocks.
        BEACON_RADIUS = b
                .comment("Within this many blocks of an active beacon a natural spawn gets no"
                        + " pocket offset, no out-of-depth bonus and no elite. 0 is off.")
                .defineInRange("beaconRadius", 0, 0, 512);
        b.pop();

        b.push("bosses");
        BOSS_PARTY_SCALING = b
                .comment("A boss gets more maximum health for each extra player within reach, and"
                        + " never loses it during the fight.")
                .define("partyScaling", true);
        BOSS_HEALTH_PER_PLAYER = b
                .comment("The share of its health a boss gains for each player beyond the first.")
                .defineInRange("healthPerPlayer", 0.3, 0.0, 10.0);
        BOSS_MAX_HEALTH_BONUS = b
                .comment("The most a boss gains, as a share of its health: 2.0 is +200%.")
                .defineInRange("maxHealthBonus", 2.0, 0.0, 100.0);
        // Bounded to 8 to 512 blocks, with 64 as the default.
        BOSS_RADIUS = b
                .comment("Players within this many blocks of the boss count.")
                .defineInRange("radius", 64, 8, 512);
        b.pop();

        b.push("compat");
        // One entry per overlap: both the config key and the map key are the overlap's modId, the
        // description is assembled from its name and what(), and every entry defaults to WARN.
        // Because the loop runs between push("compat") and pop, the entries sit under compat in
        // the file.
        for (Overlaps.Overlap overlap : Overlaps.ALL) {
            COMPAT_POLICIES.put(overlap.modId(),
                    b.comment(overlap.name() + " (" + overlap.what() + "): WARN names it in"
                                    + " the log, LEVELS_ONLY runs LevelledWorld in levels-only mode"
                                    + " while it is installed, IGNORE says nothing.")
                            .defineEnum(overlap.modId(), Overlaps.Policy.WARN));
        }
        // Defaults to three keys; the predicate rejects non-strings and blank strings, so an empty
        // or whitespace-only key cannot be stored.
        FOREIGN_MARKERS = b
                .comment("Keys of a mob's persistent data that another mod sets on a creature it owns (an Infernal Mobs mob, an Apotheosis boss). A mob that has one keeps its level",
                        "for display but gets no stats, elites or reward bonuses from LevelledWorld, like a boss. These are the keys as best known and not confirmed against the mods.")
                .defineList("foreignMarkers", List.of("InfernalMobsMod", "apoth.boss", "apoth.miniboss"),
                        value -> value instanceof String s && !s.isBlank());
        b.pop();

        b.push("pockets");
        POCKET_MODE = b
                .comment("VORONOI (smoothed regions with names) or FBM (smaller, steeper, unnamed).")
                .defineEnum("mode", PocketMode.VORONOI);
        b.pop();

        b.push("display");
        ALLOW_HUD = b
                .comment("Let players see the area level on the Danger HUD (the client still has to turn it on).")
                .define("allowHud", true);
        ALLOW_COMPASS = b
                .comment("Let players use the Danger Compass.")
                .define("allowCompass", true);
        ALLOW_MAP = b
                .comment("Tell players' clients which named region each chunk near them is in, so"
                        + " that Xaero's World Map and Minimap can outline and name the regions"
                        + " (the client still has to have the mod and to turn it on).")
                .define("allowMap", true);
        // Bounded to 0 to 3, with 1 as the default.
        MAP_RADIUS = b
                .comment("How many 512-block map regions, each way from the one the player is in,"
                        + " the server tells a client about. 1 covers the farthest a map explores"
                        + " (32 chunks).")
                .defineInRange("mapRadius", 1, 0, 3);
        b.pop();

        b.push("commands");
        // Bounded to 0 to 4, the span of Minecraft's permission levels; the default 2 is the level
        // vanilla uses for cheat commands.
        COMMAND_PERMISSION_LEVEL = b
                .comment("Permission level for arealevel, moblevel, inspect and setlevel.")
                .defineInRange("permissionLevel", 2, 0, 4);
        // Bounded to 64 to 16384 blocks, with 4096 as the default.
        EXPORT_MAX_RADIUS = b
                .comment("The largest radius /levelledworld exportmap accepts, in blocks.")
                .defineInRange("exportMaxRadius", 4096, 64, 16384);
        b.pop();

        // The final build, so everything defined above, including the entries the compat loop
        // added, is in SPEC.
        SPEC = b.build();
    }

    /**
     * The mode in effect: LEVELS_ONLY when it is configured so or when
     * Overlaps forces it, FULL otherwise.
     */
    public static Mode mode() {
        // LEVELS_ONLY wins if either the configured value says so or Overlaps forces it; for
        // example, MODE set to FULL while forcedLevelsOnly() returns true gives LEVELS_ONLY. The
        // || short-circuits, so Overlaps is consulted only when MODE is FULL.
        return MODE.get() == Mode.LEVELS_ONLY || Overlaps.forcedLevelsOnly()
                ? Mode.LEVELS_ONLY : Mode.FULL;
    }

    /**
     * Returns the configured list only when it has exactly four entries, one per offset -1, 0, +1
     * and +2. A list such as [0, 100, 0] has three entries and yields DEFAULT_SPREAD_WEIGHTS
     * instead. The sum of the weights is not checked here.
     */
    public static List<? extends Integer> spreadWeights() {
        List<? extends Integer> weights = SPREAD_WEIGHTS.get();
        return weights.size() == 4 ? weights : DEFAULT_SPREAD_WEIGHTS;
    }

    /**
     * Private and empty: the class only holds static handles and accessors and is never
     * instantiated.
     */
    private LevelledWorldConfig() {
    }
}
