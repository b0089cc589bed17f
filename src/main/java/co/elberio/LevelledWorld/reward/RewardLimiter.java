package co.elberio.LevelledWorld.reward;

import co.elberio.LevelledWorld.behavior.DeathLimiter;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;

import net.minecraft.world.entity.LivingEntity;

/**
 * Diminishing returns for scaled rewards: kills are counted per chunk against the configured
 * threshold and cooldown. Changing the config rebuilds the limiter; {@code RewardEvents}
 * prunes it once a minute.
 */
public final class RewardLimiter {

    private static DeathLimiter limiter;
    private static int threshold = -1;
    private static int minutes = -1;

    /**
     * The limiter is rebuilt whenever threshold or cooldown differs from what built it, and
     * rebuilding drops every recorded count. The -1 starting values together with null force the
     * first build.
     */
    private static synchronized DeathLimiter get() {
        int t = LevelledWorldConfig.LIMITER_THRESHOLD.get();
        int m = LevelledWorldConfig.LIMITER_COOLDOWN_MINUTES.get();
        if (limiter == null || t != threshold || m != minutes) {
            // Converts minutes to ticks at 20 per second: 5 minutes gives 6000. The long literals
            // keep large minute values from overflowing int.
            long ticks = m * 60L * 20L;
            limiter = new DeathLimiter(t, ticks, ticks);
            threshold = t;
            minutes = m;
        }
        return limiter;
    }

    /** True when the victim's chunk is throttled and its drops should go unscaled. */
    public static boolean limited(LivingEntity victim) {
        return LevelledWorldConfig.LIMITER_ENABLED.get()
                && get().limited(victim.m_146902_().f_45578_, victim.m_146902_().f_45579_,
                        victim.m_9236_().m_46467_());
    }

    /** Records a scaled kill in the victim's chunk; false when the limiter is disabled. */
    public static boolean record(LivingEntity victim) {
        // A disabled limiter short-circuits before get(), so no limiter is built.
        return LevelledWorldConfig.LIMITER_ENABLED.get()
                && get().record(victim.m_146902_().f_45578_, victim.m_146902_().f_45579_,
                        victim.m_9236_().m_46467_());
    }

    public static synchronized void prune(long now) {
        if (limiter != null) limiter.prune(now);
    }

    public static synchronized void clear() {
        // The next get() rebuilds from the current config.
        limiter = null;
    }

    private RewardLimiter() {}
}
