/*
 * Assigns levels to mobs in four ways: natural spawns, spawners, explicit levels passed to given,
 * and a boss path for unlevelled types. A natural spawn may reuse a shared GroupRolls.Roll; if
 * none is passed, natural makes its own. The roll supplies the spread, the out-of-depth bonus and
 * an elite rank. The result then passes through the beacon override and affix selection before
 * LevelRules.natural computes the level. Every path ends in LevelAssigner.assign with a Terms
 * record of the inputs, and only the natural path may then call Elites.apply.
 */
package co.elberio.LevelledWorld.spawn;

import co.elberio.LevelledWorld.behavior.BeaconIndex;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.data.LevelledWorldData;
import co.elberio.LevelledWorld.elite.Affix;
import co.elberio.LevelledWorld.elite.EliteRules;
import co.elberio.LevelledWorld.elite.Elites;
import co.elberio.LevelledWorld.elite.Rank;
import co.elberio.LevelledWorld.field.Breakdown;
import co.elberio.LevelledWorld.level.LevelRules;
import co.elberio.LevelledWorld.mob.LevelAssigner;
import co.elberio.LevelledWorld.mob.MobLevels;
import co.elberio.LevelledWorld.mob.Rule;
import co.elberio.LevelledWorld.service.FieldService;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

/**
 * The natural-spawn level roll and the spawner / command assignments.
 */
public final class Spawning {

    /**
     * A mask of 0.999999999 or more counts as open, so a value that lands a hair under 1, such as
     * 0.9999999995, still counts.
     */
    static boolean maskOpen(Breakdown area) {
        return area.mask() >= 0.999999999;
    }

    /** Rolls the spread, out-of-depth bonus and elite rank for a spawn. */
    static GroupRolls.Roll makeRoll(Mob mob, Breakdown area, boolean naturalSpawn) {
        boolean openSky = maskOpen(area);
        // The third argument is true when the mask is not open, which lets SPREAD_MAX_INSIDE_MASK
        // limit the spread there.
        int spread = LevelRules.spread(LevelledWorldConfig.spreadWeights(),
                mob.m_217043_().m_188500_(), !openSky, LevelledWorldConfig.SPREAD_MAX_INSIDE_MASK.get());
        // Out-of-depth only applies to a natural spawn.
        int ood = naturalSpawn ? LevelRules.outOfDepth(area.area(), openSky,
                LevelledWorldConfig.OOD_CHANCE.get(), LevelledWorldConfig.OOD_MAX_BONUS.get(),
                LevelledWorldConfig.OOD_MIN_AREA_LEVEL.get(),
                mob.m_217043_().m_188500_(), mob.m_217043_().m_188500_()) : 0;
        return new GroupRolls.Roll(spread, ood, rollElite(mob, area));
    }

    /**
     * Returns null when elites are disabled or the mob is an unlevelled type. Otherwise the
     * champion and elite chances each come from EliteRules.chance using the area level and
     * ELITES_MIN_AREA_LEVEL, and an empty result from EliteRules.roll becomes null.
     */
    private static Rank rollElite(Mob mob, Breakdown area) {
        if (!Elites.enabled() || MobLevels.isUnlevelledType(mob)) {
            return null;
        }
        int minArea = LevelledWorldConfig.ELITES_MIN_AREA_LEVEL.get();
        double champion = EliteRules.chance(area.area(), minArea,
                LevelledWorldConfig.CHAMPION_CHANCE.get(),
                LevelledWorldConfig.CHAMPION_PER_LEVEL.get(),
                LevelledWorldConfig.CHAMPION_MAX.get());
        double elite = EliteRules.chance(area.area(), minArea,
                LevelledWorldConfig.ELITE_CHANCE.get(),
                LevelledWorldConfig.ELITE_PER_LEVEL.get(),
                LevelledWorldConfig.ELITE_MAX.get());
        return EliteRules.roll(champion, elite,
                mob.m_217043_().m_188500_(), mob.m_217043_().m_188500_()).orElse(null);
    }

    /**
     * The roll argument may be null.
     */
    static void natural(Mob mob, ServerLevel level, Breakdown area, GroupRolls.Roll roll) {
        int natural = MobLevels.naturalLevel(mob);
        int cap = LevelledWorldConfig.LEVEL_CAP.get();

        // Unlevelled types take the boss path with no spread, out-of-depth bonus or elite.
        if (MobLevels.isUnlevelledType(mob)) {
            boss(mob, level, area, natural);
            return;
        }
        // A roll made here passes false for naturalSpawn, so its out-of-depth bonus is always 0.
        GroupRolls.Roll r = roll != null ? roll : makeRoll(mob, area, false);
        Rank rank = r.takeElite();
        int ood = r.ood;

        // A beacon overrides everything: no pocket, no out-of-depth bonus, no elite.
        if (BeaconIndex.safe(level, mob.m_20182_())) {
            area = area.withoutPocket(cap);
            ood = 0;
            rank = null;
        }

        // An elite that gets no affixes is dropped back to a normal mob.
        List<Affix> affixes = rank == null ? List.of()
                : EliteRules.pick(LevelledWorldData.affixes(),
                        MobLevels.entityId(mob),
                        area.area(), rank.affixCount(), mob.m_217043_()::m_188500_);
        // A rank whose pick returns no affixes becomes null, so bonus is 0 and Elites.apply is not
        // called.
        if (affixes.isEmpty()) {
            rank = null;
        }

        int bonus = rank == null ? 0 : rank.levelBonus();
        LevelRules.Level result = LevelRules.natural(natural, area.area(), r.spread, ood, bonus, cap);
        LevelAssigner.assign(mob, level, result.level(), Rule.NATURAL,
                new LevelAssigner.Terms(area, natural, r.spread, ood, bonus, result.sub()));
        // Elites.apply runs only after the level has been assigned.
        if (rank != null) {
            Elites.apply(mob, rank, affixes);
        }
    }

    /**
     * Level is the larger of the natural level and the area level, held at the cap: natural 5,
     * area 12, cap 10 gives 10. Unlike given, it has no lower clamp to 1.
     */
    static void boss(Mob mob, ServerLevel level, Breakdown area, int natural) {
        int cap = LevelledWorldConfig.LEVEL_CAP.get();
        int levelValue = Math.min(cap, Math.max(natural, area.area()));
        LevelAssigner.assign(mob, level, levelValue, Rule.BOSS,
                new LevelAssigner.Terms(area, natural, 0, 0, 0, false));
    }

    static void spawner(Mob mob, ServerLevel level, Breakdown area) {
        int natural = MobLevels.naturalLevel(mob);
        if (MobLevels.isUnlevelledType(mob)) {
            boss(mob, level, area, natural);
            return;
        }
        // The result depends only on the natural level, the area level, SPAWNER_LEVEL_FACTOR and
        // the cap, with no random roll.
        int levelValue = LevelRules.spawner(natural, area.area(),
                LevelledWorldConfig.SPAWNER_LEVEL_FACTOR.get(), LevelledWorldConfig.LEVEL_CAP.get());
        LevelAssigner.assign(mob, level, levelValue, Rule.SPAWNER,
                new LevelAssigner.Terms(area, natural, 0, 0, 0, false));
    }

    /** Assigns an explicit level, clamped between 1 and the level cap. */
    public static void given(Mob mob, ServerLevel level, int levelValue, Rule rule) {
        // The area breakdown at the mob's position is only recorded in Terms and does not change
        // the level.
        Breakdown area = FieldService.breakdown(level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_());
        int natural = MobLevels.naturalLevel(mob);
        // A request of 0 becomes 1, and a request of 80 with a cap of 50 becomes 50.
        int clamped = Math.max(1, Math.min(LevelledWorldConfig.LEVEL_CAP.get(), levelValue));
        LevelAssigner.assign(mob, level, clamped, rule,
                new LevelAssigner.Terms(area, natural, 0, 0, 0, false));
    }

    private Spawning() {}
}
