package co.elberio.LevelledWorld.mob;

import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.elite.Elites;
import co.elberio.LevelledWorld.field.Breakdown;
import co.elberio.LevelledWorld.stats.StatApplier;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Writes a mob's level. Order:
    final level -> sources snapshot -> stats (when MODE is FULL) -> leash anchor. The boss rule and unlevelled
    entities get the level attribute but no stats and no leash. */
public final class LevelAssigner {

    /**
     * Terms is the area breakdown plus whole levels. sub is a flag, stored as 100 or 0 in the
     * sources compound.
     */
    public record Terms(Breakdown area, int natural, int spread, int ood, int elite, boolean sub) {}

    /**
     * When the mob lacks the level attribute, setLevel does nothing but the mirror int is still
     * written. level() then reads 0, so isAssigned stays false.
     */
    public static void assign(Mob mob, ServerLevel level, int finalLevel, Rule rule, Terms terms) {
        MobLevels.setLevel(mob, finalLevel);

        CompoundTag data = mob.getPersistentData();
        data.m_128405_(MobLevels.KEY_LEVEL, finalLevel);
        data.m_128365_(MobLevels.KEY_SOURCES, sources(terms, rule));

        // Stats need every condition, so the mode setting only affects stats. Bosses and
        // unlevelled types keep just the level attribute and sources.
        boolean stats = rule != Rule.BOSS
                   && !MobLevels.isUnlevelledType(mob)
                   && LevelledWorldConfig.mode() == LevelledWorldConfig.Mode.FULL;
        if (stats) {
            StatApplier.apply(mob, finalLevel, terms.natural(), false);
        }

        // The leash is written in every mode, unlike stats. Its home is the position at assignment
        // time.
        if (rule != Rule.BOSS && !MobLevels.isUnlevelledType(mob)) {
            writeLeash(data, mob.m_20182_(), terms.area().area());
        }
    }

    /** Area terms as given, the other whole-level terms scaled by 100, plus the rule label. */
    static CompoundTag sources(Terms t, Rule rule) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, Integer> e : t.area().toContractMap().entrySet()) {
            tag.m_128405_(e.getKey(), e.getValue());
        }
        // Whole levels are scaled to hundredths so every entry stays an int. For example, natural
        // 7 is stored as 700 and ood 2 as 200.
        tag.m_128405_("natural", t.natural() * 100);
        tag.m_128405_("ood", t.ood() * 100);
        tag.m_128405_("elite", t.elite() * 100);
        tag.m_128405_("spread", t.spread() * 100);
        tag.m_128405_("sub", t.sub() ? 100 : 0);
        tag.m_128359_("rule", rule.id());
        return tag;
    }

    /** `levelledworld:leash` anchor in persistentData: home x/y/z, area at spawn, last x/y/z, evading, until. */
    static void writeLeash(CompoundTag data, Vec3 home, int areaAtSpawn) {
        CompoundTag leash = new CompoundTag();
        leash.m_128347_("x", home.f_82479_);
        leash.m_128347_("y", home.f_82480_);
        leash.m_128347_("z", home.f_82481_);
        leash.m_128405_("a0", areaAtSpawn);
        // The last position starts at home, and evading is false with until 0, so a fresh leash
        // reads as settled at its anchor.
        leash.m_128347_("lx", home.f_82479_);
        leash.m_128347_("ly", home.f_82480_);
        leash.m_128347_("lz", home.f_82481_);
        leash.m_128379_("evading", false);
        leash.m_128356_("until", 0L);
        data.m_128365_(MobLevels.KEY_LEASH, leash);
    }

    /** Clears elite state, stats, the level and its persistentData entries. */
    public static void clear(Mob mob) {
        Elites.strip(mob);
        StatApplier.strip(mob);
        // The level attribute is reset to 0 rather than removed, so level() reads 0 and isAssigned
        // is false afterwards.
        MobLevels.setLevel(mob, 0);
        CompoundTag data = mob.getPersistentData();
        data.m_128473_(MobLevels.KEY_LEVEL);
        data.m_128473_(MobLevels.KEY_SOURCES);
        data.m_128473_(MobLevels.KEY_LEASH);
    }

    private LevelAssigner() {}
}
