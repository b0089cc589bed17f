package co.elberio.LevelledWorld.compat;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;

/**
 * Mods known to overlap with LevelledWorld's job: scaling health and damage, mob levels, or elite layers. When one
 * is installed, both can apply to the same mob; the policy decides, per mod, whether to warn, run in levels-only
 * mode or stay quiet.
 */
public final class Overlaps {
    /** What LevelledWorld does when an overlapping mod is loaded. */
    public enum Policy {
        /** Run normally and warn at startup. */
        WARN,
        /** Run in levels-only mode: show levels, set none of our stats, spawn no elites, pay no reward bonuses. */
        LEVELS_ONLY,
        /** Run normally without a warning. */
        IGNORE
    }

    /**
     * An overlapping mod, named by its mod id.
     *
     * @param modId the mod's id
     * @param name  display name for the log
     * @param what  which LevelledWorld behavior it overlaps
     */
    public record Overlap(String modId, String name, String what) {
    }

    /** The known overlaps, detected by mod id. */
    public static final List<Overlap> ALL = List.of(
        new Overlap("scalinghealth", "Scaling Health", "health and damage by difficulty"),
        new Overlap("improvedmobs", "Improved Mobs", "difficulty-based buffs"),
        new Overlap("autoleveling", "Auto Leveling", "distance levels"),
        new Overlap("botzmobleveling", "Botz Mob Leveling", "distance, biome and structure levels"),
        new Overlap("harderfarther", "Harder Farther", "distance difficulty"),
        new Overlap("mmorpg", "Mine and Slash", "mob levels"),
        new Overlap("majruszsdifficulty", "Majrusz's Progressive Difficulty", "raises clamped regional difficulty"),
        new Overlap("mobspropertiesrandomness", "Mobs Properties Randomness", "per-mob stat modifiers"),
        new Overlap("incontrol", "In Control!", "health and damage actions, if a pack uses them"),
        new Overlap("champions", "Champions", "an elite layer"),
        new Overlap("infernalmobs", "Infernal Mobs", "an elite layer that overwrites base max health"),
        new Overlap("apotheosis", "Apotheosis", "bosses and minibosses")
    );

    /**
     * Null means "not computed yet". The field is volatile so a reset on one thread is seen by
     * readers on others.
     */
    private static volatile Boolean forcedLevelsOnly;

    /** The installed subset of {@link #ALL}, in the same order. */
    public static List<Overlap> present(Predicate<String> loaded) {
        // Keeps the order of ALL. If nothing is loaded, the result is an empty list.
        return ALL.stream().filter(o -> loaded.test(o.modId())).toList();
    }

    /** Builds the startup report from the overlaps present and the policy for each. */
    public static List<String> report(List<Overlap> present, Function<String, Policy> policy) {
        List<String> warned = new ArrayList<>();
        List<String> levelsOnly = new ArrayList<>();
        for (Overlap overlap : present) {
            // One policy lookup per overlap. A null policy makes the enum switch throw
            // NullPointerException.
            switch (policy.apply(overlap.modId())) {
                case WARN -> warned.add(overlap.name() + " (" + overlap.what() + ")");
                case LEVELS_ONLY -> levelsOnly.add(overlap.name());
                case IGNORE -> {
                }
            }
        }
        // Returns no lines when every present overlap is IGNORE or none are present. In that case
        // logReport logs nothing.
        List<String> lines = new ArrayList<>();
        if (!warned.isEmpty()) {
            lines.add("These installed mods also scale or change mobs, and both can apply to one mob: "
                + String.join(", ", warned)
                + ". Set compat.<modid> to LEVELS_ONLY to let LevelledWorld only show levels while one of them is"
                + " there, or to IGNORE to stop this warning.");
        }
        if (!levelsOnly.isEmpty()) {
            lines.add("LevelledWorld runs in levels-only mode (levels are set and shown, no stats, elites or reward"
                + " bonuses) while " + String.join(", ", levelsOnly) + " is installed.");
        }
        return lines;
    }

    /** Whether any installed overlap requires levels-only mode. */
    public static boolean forcesLevelsOnly(List<Overlap> present, Function<String, Policy> policy) {
        // Returns false for an empty list. A single LEVELS_ONLY entry is enough to force the mode.
        return present.stream().anyMatch(o -> policy.apply(o.modId()) == Policy.LEVELS_ONLY);
    }

    /** The configured policy for a mod id; mods without an entry are warned about. */
    public static Policy policyOf(String modId) {
        ForgeConfigSpec.EnumValue<Policy> value = LevelledWorldConfig.COMPAT_POLICIES.get(modId);
        // A mod id with no config entry falls back to WARN.
        return value == null ? Policy.WARN : value.get();
    }

    /** Whether an installed overlap forces levels-only mode; cached until {@link #reset()}. */
    public static boolean forcedLevelsOnly() {
        // Reads the volatile once into a local. A reset() between the check and the return then
        // cannot make this method unbox null.
        Boolean forced = forcedLevelsOnly;
        if (forced == null) {
            forced = forcesLevelsOnly(present(id -> ModList.get().isLoaded(id)), Overlaps::policyOf);
            // Two threads may both compute before either stores. The last write wins.
            forcedLevelsOnly = forced;
        }
        return forced;
    }

    /** Clears the cache and logs the combined report. */
    public static void logReport() {
        // Resets first, so the next forcedLevelsOnly() reads the current config instead of a stale
        // cached answer.
        reset();
        report(present(id -> ModList.get().isLoaded(id)), Overlaps::policyOf).forEach(LevelledWorld.LOGGER::warn);
    }

    /** Clears the levels-only cache. */
    public static void reset() {
        forcedLevelsOnly = null;
    }

    private Overlaps() {
    }
}
