package co.elberio.LevelledWorld.spawn;

import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.data.LevelledWorldData;
import co.elberio.LevelledWorld.elite.Elites;
import co.elberio.LevelledWorld.field.Breakdown;
import co.elberio.LevelledWorld.level.LevelRules;
import co.elberio.LevelledWorld.mob.LevelAssigner;
import co.elberio.LevelledWorld.mob.MobLevels;
import co.elberio.LevelledWorld.mob.Rule;
import co.elberio.LevelledWorld.service.FieldService;
import co.elberio.LevelledWorld.stats.StatApplier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.level.Level;

/**
 * The join-fallback batch: levels mobs that joined a level without being assigned on spawn. Each joiner
 * is queued at {@code EntityJoinLevelEvent} and assigned when the level's tick ends, by command level,
 * inherited level, mount, Vex owner, or else the area it stands in. Already assigned mobs whose stat
 * profile changed are re-profiled here as well.
 */
public final class Fallback {

    /** A joiner and the level it inherited from a levelled parent at join time. */
    private record Entry(Mob mob, int inheritedLevel) {}

    /**
     * Plain maps. Only the server-thread join handler and the level tick touch them.
     */
    private static final Map<ResourceKey<Level>, List<Entry>> QUEUES = new HashMap<>();
    /** Loaded assigned mobs whose profile hash no longer matches. */
    private static final Map<ResourceKey<Level>, List<Mob>> REPROFILE = new HashMap<>();
    /** The last datapack generation each level's reprofile sweep ran for. */
    private static final Map<ResourceKey<Level>, Integer> SEEN_GENERATION = new HashMap<>();

    /**
     * Strip mode is checked before suspension and eligibility, so it clears data even while
     * levelling is suspended.
     */
    static void onJoin(ServerLevel level, Mob mob) {
        if (LevelledWorldConfig.STRIP_ON_LOAD.get()) {
            // Strip mode: clear whatever levelling data the mob still carries, and level nothing.
            if (MobLevels.hasMirror(mob) || MobLevels.level(mob) > 0 || MobLevels.hasStats(mob)) {
                LevelAssigner.clear(mob);
            }
            return;
        }
        if (MobLevels.suspended() || !MobLevels.eligible(mob)) {
            return;
        }
        // Assigned mobs are never queued, only checked for profile drift.
        if (MobLevels.isAssigned(mob)) {
            // An already levelled mob: queue stats re-application if its profile drifted.
            if (MobLevels.hasStats(mob)
                    && mob.getPersistentData().m_128451_(MobLevels.KEY_PROFILE_HASH)
                            != StatApplier.currentHash(mob)) {
                REPROFILE.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>()).add(mob);
            }
            return;
        }
        int inherited = 0;
        // A slime split: inherit the level of a dying, levelled slime of the same type close by.
        if (mob instanceof Slime slime && MobLevels.level(mob) == 0) {
            for (Slime sibling : level.m_6443_(Slime.class, mob.m_20191_().m_82400_(2), s -> s != mob
                    && s.m_6095_() == slime.m_6095_()
                    && s.m_21224_()
                    && MobLevels.isAssigned(s))) {
                inherited = MobLevels.level(sibling);
                break;
            }
        }
        QUEUES.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>()).add(new Entry(mob, inherited));
    }

    /** Runs each level tick's queued joiners and reprofiles. */
    public static void process(ServerLevel level) {
        // Removed before iterating, so any joiner added while the batch runs goes into a fresh
        // list for the next tick.
        List<Entry> queue = QUEUES.remove(level.m_46472_());
        if (queue != null) {
            for (Entry entry : queue) {
                Mob mob = entry.mob();
                // A mob removed, dead or assigned between joining and tick end is dropped, not
                // retried.
                if (mob.m_213877_() || !mob.m_6084_() || MobLevels.isAssigned(mob)) {
                    continue;
                }
                levelOne(mob, level, entry.inheritedLevel());
            }
        }
        List<Mob> stale = REPROFILE.remove(level.m_46472_());
        if (stale != null) {
            stale.forEach(Fallback::reprofile);
        }
        // When the reprofile generation changed since this level last looked, re-check every
        // loaded levelled mob's profile.
        int generation = LevelledWorldData.reprofileGeneration();
        // The first tick a level is seen only records the generation. A sweep runs only on a later
        // change.
        Integer seen = SEEN_GENERATION.put(level.m_46472_(), generation);
        if (seen != null && seen != generation) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof Mob mob && MobLevels.isAssigned(mob) && MobLevels.hasStats(mob)
                        && mob.getPersistentData().m_128451_(MobLevels.KEY_PROFILE_HASH)
                                != StatApplier.currentHash(mob)) {
                    reprofile(mob);
                }
            }
        }
    }

    /** Re-applies a drifted mob's profile, or strips its stats when its type is no longer levelled. */
    private static void reprofile(Mob mob) {
        if (mob.m_213877_() || !MobLevels.isAssigned(mob)) {
            return;
        }
        // Outside FULL mode, a drifted mob of a still-levelled type is left as it is.
        if (MobLevels.isUnlevelledType(mob) && MobLevels.hasStats(mob)) {
            Elites.strip(mob);
            StatApplier.strip(mob);
        } else if (LevelledWorldConfig.mode() == LevelledWorldConfig.Mode.FULL) {
            StatApplier.apply(mob, MobLevels.level(mob), MobLevels.naturalLevel(mob), true);
        }
    }

    private static void levelOne(Mob mob, ServerLevel level, int inheritedLevel) {
        int commandLevel = MobLevels.level(mob);
        int cap = LevelledWorldConfig.LEVEL_CAP.get();
        Breakdown area = FieldService.breakdown(level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_());
        // A mob in a disabled dimension stays unassigned and is not queued again unless it
        // rejoins.
        if (!area.levelled()) {
            return;
        }
        // Precedence is command level, inherited level, vehicle, Vex owner, then area. Only the
        // command level is clamped, e.g. 150 with a cap of 100 gives 100.
        if (commandLevel > 0) {
            // A level the mob already carries wins, clamped to the cap.
            Spawning.given(mob, level, Math.min(commandLevel, cap), Rule.COMMAND);
        } else if (inheritedLevel > 0) {
            // A split child of a levelled parent, recorded at join time.
            Spawning.given(mob, level, inheritedLevel, Rule.INHERITED);
        } else if (mob.m_20202_() instanceof Mob mount && MobLevels.isAssigned(mount)) {
            // Riding a levelled mount: take the mount's level.
            Spawning.given(mob, level, MobLevels.level(mount), Rule.INHERITED);
        } else if (mob instanceof Vex vex && vex.m_19749_() != null
                && MobLevels.isAssigned(vex.m_19749_())) {
            // A Vex with a levelled owner levels as that owner's minion.
            int own = MobLevels.naturalLevel(mob);
            Spawning.given(mob, level, LevelRules.minion(MobLevels.level(vex.m_19749_()), own, cap),
                    Rule.MINION);
        } else {
            Spawning.natural(mob, level, area, null);
        }
    }

    public static void clear() {
        QUEUES.clear();
        REPROFILE.clear();
        SEEN_GENERATION.clear();
        GroupRolls.clear();
    }

    private Fallback() {
    }
}
