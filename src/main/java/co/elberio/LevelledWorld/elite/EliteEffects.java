package co.elberio.LevelledWorld.elite;

import co.elberio.LevelledWorld.mob.MobLevels;
import co.elberio.LevelledWorld.mob.Rule;
import co.elberio.LevelledWorld.spawn.Spawning;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * What an affix actually does, run on the server on the real entities.
 *
 * <p>Timing is kept on the mob itself, in its persistent NBT, so it persists and follows the
 * mob: {@code levelledworld:elite_hurt}, {@code elite_blink} and {@code elite_summon}.</p>
 */
public final class EliteEffects {

    /* ----------------------------------------------------------------- ticking */

    /** One elite, for one tick. Called from {@link EliteEvents}. */
    public static void tick(Mob mob, ServerLevel level) {
        // The hurt, blink, summon and minion timestamps are all compared against this value.
        // Seconds are turned into it by multiplying by 20.
        long now = level.m_46467_();

        // Aura ignores the once-a-second gate: particles want to be smooth.
        for (var aura : (Iterable<Affix.Effect>) Elites.effects(mob, "levelledworld:aura_particles")::iterator) {
            // Clamped to 1 so a zero or negative interval can't divide by zero. The default of 10
            // gives two bursts every 20 ticks.
            int interval = Math.max(1, aura.integer("interval_ticks", 10));
            if (now % interval == 0) aura(mob, level, aura);
        }

        // Everything below runs once every 20 ticks, so a "per second" amount is applied exactly
        // once per pass.
        if (mob.f_19797_ % 20 != 0) return;

        Elites.effects(mob, "levelledworld:regenerate")
                .forEach(e -> regenerate(mob, now, e.number("fraction_per_second", 0.01),
                        e.number("delay_seconds", 3)));
        Elites.effects(mob, "levelledworld:absorption_shield")
                .forEach(e -> shield(mob, now, e.number("fraction", 0.25), e.number("refresh_seconds", 10)));

        Elites.effects(mob, "levelledworld:blink")
                .forEach(e -> blink(mob, level, now, e.number("range", 8), e.number("interval_seconds", 8)));

        Elites.effects(mob, "levelledworld:summon_minions")
                .forEach(e -> summon(mob, level, now, e, false));

        Elites.effects(mob, "levelledworld:fire_immunity")
                .findAny().ifPresent(e -> mob.m_20095_());
    }

    /* --------------------------------------------------------------- particles */

    private static void aura(Mob mob, ServerLevel level, Affix.Effect effect) {
        // An id that won't parse, an unregistered particle, or a type that isn't a
        // SimpleParticleType skips the aura without error.
        var id = ResourceLocation.m_135820_(effect.string("particle", "minecraft:smoke"));
        ParticleType<?> type = id == null ? null : ForgeRegistries.PARTICLE_TYPES.getValue(id);
        if (!(type instanceof SimpleParticleType simple)) return;

        // A handful, around the body, on the server so other players see it.
        level.m_8767_(simple, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.5, mob.m_20189_(),
                2, mob.m_20205_() * 0.4, mob.m_20206_() * 0.3, mob.m_20205_() * 0.4, 0.01);
    }

    /* -------------------------------------------------------------- regeneration */

    private static final String LAST_HURT = "levelledworld:elite_hurt";

    static long lastHurt(Mob mob) {
        // A mob that was never hurt reads as Long.MIN_VALUE / 2. That is far enough back to pass
        // any delay without "now - lastHurt" overflowing, and negative, so EliteEvents.onHurt can
        // tell a first hit.
        return mob.getPersistentData().m_128441_(LAST_HURT)
                ? mob.getPersistentData().m_128454_(LAST_HURT) : Long.MIN_VALUE / 2;
    }

    public static void noteHurt(Mob mob, long now) {
        mob.getPersistentData().m_128356_(LAST_HURT, now);
    }

    public static void regenerate(Mob mob, long now, double fractionPerSecond, double delaySeconds) {
        if (!mob.m_6084_()) return;
        // Delay in ticks: the default 3 seconds means 60 ticks since the last hit.
        if (now - lastHurt(mob) < delaySeconds * 20) return;
        // Several regenerate effects each heal. For example, 0.01 of a 40 max heals 0.4 per pass.
        if (mob.m_21223_() < mob.m_21233_())
            mob.m_5634_((float) (mob.m_21233_() * fractionPerSecond));
    }

    /* -------------------------------------------------------------------- shield */

    /**
     * Absorption, as a fraction of max health.
     *
     * <p>Stacked absorption hearts do not refresh on their own, so top it up when it has been
     * spent for a while. Taking a hit resets the clock, which is why this does not simply set it
     * to the full amount every tick.</p>
     */
    public static void shield(Mob mob, long now, double fraction, double refreshSeconds) {
        // For example, a fraction of 0.25 on a 40 max gives a cap of 10.
        float cap = (float) (mob.m_21233_() * fraction);
        // When the current value already meets the cap it is left alone, so nothing here ever
        // lowers it.
        if (!mob.m_6084_() || mob.m_6103_() >= cap) return;
        // Uses the same hurt timestamp as regeneration. The default 10 seconds means 200 ticks
        // since the last hit.
        if (now - lastHurt(mob) >= refreshSeconds * 20) mob.m_7911_(cap);
    }

    /** Give the full shield now, for an elite that has just spawned. */
    public static void raiseShields(Mob mob) {
        // No timing check here. With several shield effects each one sets the value in turn, so
        // the last one wins.
        Elites.effects(mob, "levelledworld:absorption_shield")
                .forEach(e -> mob.m_7911_(
                        (float) (mob.m_21233_() * e.number("fraction", 0.25))));
    }

    /* -------------------------------------------------------------------- blink */

    private static final String NEXT_BLINK = "levelledworld:elite_blink";

    /** Step toward the target. Returns whether it moved. */
    public static boolean blink(Mob mob, ServerLevel level, long now, double range, double intervalSeconds) {
        CompoundTag data = mob.getPersistentData();
        // A CompoundTag reads a missing key as 0, so a fresh elite may blink at once.
        if (!mob.m_6084_() || now < data.m_128454_(NEXT_BLINK)) return false;
        var target = mob.m_5448_();
        if (target == null || !mob.m_142582_(target)) return false;

        double gap = mob.m_20270_(target);
        // From 5 blocks up, step is at least 3, so the mob never lands closer than 2 blocks.
        if (gap < 5) return false; // already in its face

        // Land just short of the target, never past it, never inside it.
        double step = Math.min(range, gap - 2);
        Vec3 dir = target.m_20182_().m_82546_(mob.m_20182_()).m_82541_();

        // Tries the full step, then three quarters, then half. A step of 8 tries 8, 6 and 4
        // blocks, and the first position whose moved bounding box passes the check wins. If none
        // passes, there is no move and no cooldown, so it tries again on the next pass.
        for (double keep : new double[]{1.0, 0.75, 0.5}) {
            Vec3 to = mob.m_20182_().m_82549_(dir.m_82490_(step * keep));
            if (!level.m_45756_(mob, mob.m_20191_().m_82383_(to.m_82546_(mob.m_20182_())))) continue;

            level.m_8767_(ParticleTypes.f_123760_, mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_(), 20, 0.3, 0.5, 0.3, 0.2);
            mob.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
            level.m_6263_(null, to.f_82479_, to.f_82480_, to.f_82481_, SoundEvents.f_11852_, SoundSource.HOSTILE, 0.6f, 1f);
            data.m_128356_(NEXT_BLINK, now + (long) (intervalSeconds * 20));
            return true;
        }
        return false;
    }

    /* --------------------------------------------------------------- summoning */

    private static final String NEXT_SUMMON = "levelledworld:elite_summon";

    /**
     * Call reinforcements. The new mob is levelled below its summoner and expires on its own.
     */
    public static int summon(Mob mob, ServerLevel level, long now, Affix.Effect effect, boolean force) {
        CompoundTag data = mob.getPersistentData();
        if (!mob.m_6084_()) return 0;
        // Forced calls skip both the target and cooldown checks. EliteEvents uses this on the
        // first hit.
        if (!force && (mob.m_5448_() == null || now < data.m_128454_(NEXT_SUMMON))) return 0;

        int cap = effect.integer("max_alive", 4);
        // Only living mobs within 48 blocks carrying this summoner's UUID count toward max_alive.
        // Minions further away don't.
        int alive = level.m_6443_(Mob.class, mob.m_20191_().m_82400_(48),
                        m -> m.getPersistentData().m_128403_(MINION_OF)
                                && m.getPersistentData().m_128342_(MINION_OF).equals(mob.m_20148_())
                                && m.m_6084_())
                .size();
        // Never negative. With max_alive 4, 3 alive and count 2, one is made.
        int count = Math.min(effect.integer("count", 2), Math.max(0, cap - alive));
        // The cooldown is set even when count is 0 and on forced calls, so a full cap still waits
        // out the interval.
        data.m_128356_(NEXT_SUMMON, now + (long) (effect.number("interval_seconds", 20) * 20));

        int made = 0;
        for (int i = 0; i < count; i++) {
            Entity created = mob.m_6095_().m_20615_(level);
            // A type that doesn't create a Mob is skipped and not counted.
            if (!(created instanceof Mob minion)) continue;

            double angle = mob.m_217043_().m_188500_() * Math.PI * 2;
            minion.m_7678_(mob.m_20185_() + Math.cos(angle) * 2, mob.m_20186_(),
                     mob.m_20189_() + Math.sin(angle) * 2, mob.m_146908_(), 0);
            // If the random spot 2 blocks out fails the check, fall back to the summoner's own
            // position.
            if (!level.m_45786_(minion)) minion.m_7678_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), mob.m_146908_(), 0);

            minion.m_6518_(level, level.m_6436_(minion.m_20183_()),
                    MobSpawnType.MOB_SUMMONED, null, null);

            // MINION_OF feeds the max_alive count. MINION_UNTIL is what EliteEvents tracks for
            // expiry; the default 60 seconds is 1200 ticks.
            minion.getPersistentData().m_128362_(MINION_OF, mob.m_20148_());
            minion.getPersistentData().m_128356_(MINION_UNTIL,
                    now + (long) (effect.number("despawn_seconds", 60) * 20));

            // Lower than the summoner, so they help rather than replace.
            if (MobLevels.eligible(minion))
                Spawning.given(minion, level,
                        Math.max(1, MobLevels.level(mob) - 2),
                        Rule.MINION);

            if (mob.m_5448_() != null) minion.m_6710_(mob.m_5448_());
            // Added last, after position, tags and level are set, because EliteEvents.onJoin reads
            // MINION_UNTIL when the mob joins.
            level.m_7967_(minion);
            made++;
        }
        return made;
    }

    public static final String MINION_UNTIL = "levelledworld:minion_until";
    public static final String MINION_OF = "levelledworld:minion_of";

    /** Remove a summon whose time is up. Returns true if it expired. */
    public static boolean expireMinion(Mob mob, long now) {
        var data = mob.getPersistentData();
        // A mob without MINION_UNTIL never expires here.
        if (data.m_128441_(MINION_UNTIL) && now >= data.m_128454_(MINION_UNTIL)) {
            mob.m_146870_(); // not a death - no drops, no credit
            return true;
        }
        return false;
    }

    /* ---------------------------------------------------------------- on hit */

    /** Melee only. */
    public static void onHit(Mob attacker, LivingEntity target, boolean melee) {
        if (!melee) return;

        // Seconds round up, so 4.2 sets 5.
        Elites.effects(attacker, "levelledworld:ignite_on_hit")
                .forEach(e -> target.m_20254_((int) Math.ceil(e.number("seconds", 4))));

        Elites.effects(attacker, "levelledworld:slow_on_hit").forEach(e -> {
            var id = ResourceLocation.m_135820_(e.string("effect", "minecraft:slowness"));
            MobEffect effect = id == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(id);
            if (effect == null) return;
            // The default 3 seconds is 60 ticks, at amplifier 1.
            int ticks = (int) (e.number("seconds", 3) * 20);
            target.m_147207_(new MobEffectInstance(effect, ticks, e.integer("amplifier", 1)), attacker);
        });
    }

    /** Health the attacker gets back for the damage it dealt. */
    public static float lifesteal(Mob attacker, float damage) {
        // Fractions from several lifesteal effects add up: two at 0.25 return half the damage.
        double fraction = Elites.effects(attacker, "levelledworld:lifesteal")
                .mapToDouble(e -> e.number("fraction", 0.25)).sum();
        return (float) (damage * fraction);
    }

    /* ---------------------------------------------------------------- on death */

    /** A death blast waiting out its warning, with particles and a sound, before it goes off. */
    private record Blast(ServerLevel level, Vec3 at, long when, double power, Entity source) {}

    /**
     * Shared by every level and held only in memory. EliteEvents clears it when the server stops.
     */
    private static final List<Blast> BLASTS = new ArrayList<>();

    /** Queue up whatever this mob would do when it dies. Returns whether it queued anything. */
    public static boolean onDeath(Mob mob, ServerLevel level) {
        boolean any = false;
        for (var e : (Iterable<Affix.Effect>) Elites.effects(mob, "levelledworld:explode_on_death")::iterator) {
            // The position is captured at death, so the blast goes off where the mob died even
            // once it is gone. The warning is at least 1 tick (default 30).
            BLASTS.add(new Blast(level, mob.m_20182_(),
                    level.m_46467_() + Math.max(1, e.integer("warning_ticks", 30)),
                    e.number("power", 2.0), mob));
            any = true;
        }
        return any;
    }

    /** Let the fuses burn. Called every tick per level. */
    public static void tickBlasts(ServerLevel level) {
        long now = level.m_46467_();
        // The queue is taken out while its blasts go off, so a blast that kills another exploding
        // elite queues that elite's blast for a later tick instead of changing the list mid-loop.
        List<Blast> queued = new ArrayList<>(BLASTS);
        BLASTS.clear();
        queued.removeIf(b -> {
            // Blasts from other levels stay queued until their own level ticks.
            if (b.level != level) return false;
            if (now < b.when) {
                // Warning particles and sound only every 4 ticks.
                if (now % 4 == 0) {
                    level.m_8767_(ParticleTypes.f_123762_, b.at.f_82479_, b.at.f_82480_ + 0.5, b.at.f_82481_, 6, 0.4, 0.3, 0.4, 0.02);
                    level.m_5594_(null, BlockPos.m_274446_(b.at), SoundEvents.f_11837_,
                            SoundSource.HOSTILE, 0.5f, 1f);
                }
                return false;
            }
            // Breaks blocks only when mobGriefing is on.
            var interaction = level.m_46469_().m_46207_(GameRules.f_46132_)
                    ? Level.ExplosionInteraction.MOB : Level.ExplosionInteraction.NONE;
            level.m_254849_(null, b.at.f_82479_, b.at.f_82480_, b.at.f_82481_, (float) b.power, interaction);
            // Dropped from the queue once it has gone off.
            return true;
        });
        BLASTS.addAll(0, queued);
    }

    public static int pendingBlasts() {
        return BLASTS.size();
    }

    public static void clear() {
        BLASTS.clear();
    }

    private EliteEffects() {}
}
