package co.elberio.LevelledWorld.reward;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.mob.MobLevels;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Scaled experience and looting for leveled kills. */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID)
public final class RewardEvents {

    /** The scaled level delta for a victim, or 0 when it should not be scaled. */
    public static int delta(LivingEntity victim) {
        if (!(victim instanceof Mob mob)) return 0; // non-mobs stay unscaled
        if (!MobLevels.isAssigned(mob) || MobLevels.isUnlevelledType(mob)) return 0;
        if (LevelledWorldConfig.mode() != LevelledWorldConfig.Mode.FULL) return 0;

        // Any rule other than spawner, minion or boss scales at full factor, including a missing
        // rule.
        CompoundTag meta = mob.getPersistentData().m_128469_(MobLevels.KEY_SOURCES);
        double factor = switch (meta.m_128461_("rule")) {
            case "spawner" -> LevelledWorldConfig.SPAWNER_REWARD_FACTOR.get();
            // Factor 0 makes the delta 0, so minions and bosses never get scaled XP or looting.
            case "minion", "boss" -> 0.0;
            default -> 1.0;
        };
        // 3 is the int tag type; the stored natural level is scaled by 100.
        int natural = meta.m_128425_("natural", 3)
                ? meta.m_128451_("natural") / 100
                : MobLevels.naturalLevel(mob);
        // For example, level 12 with a stored natural of 1000 (level 10) and factor 0.5 gives
        // delta 1.
        return RewardRules.delta(MobLevels.level(mob), natural, factor);
    }

    /** Prunes the limiter once a minute (every 1200 ticks) on the server side. */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_) return;
        // Every ticking level reaches this, so several levels can prune on the same tick.
        if (event.level.m_46467_() % 1200L == 0L) RewardLimiter.prune(event.level.m_46467_());
    }

    @SubscribeEvent
    public static void onExperienceDrop(LivingExperienceDropEvent event) {
        if (LevelledWorldConfig.REQUIRE_PLAYER_KILL.get() && event.getAttackingPlayer() == null) return;
        int delta = delta(event.getEntity());
        if (delta <= 0) return;
        // The check comes before recording, so a throttled kill is not counted again.
        if (RewardLimiter.limited(event.getEntity())) return;
        RewardLimiter.record(event.getEntity());

        double multiplier = RewardRules.xpMultiplier(delta,
                LevelledWorldConfig.XP_PER_DELTA.get(), LevelledWorldConfig.MAX_XP_MULTIPLIER.get());
        // Fractional results round by probability off the mob's own RNG.
        event.setDroppedExperience(RewardRules.xp(event.getDroppedExperience(), multiplier,
                event.getEntity().m_217043_().m_188500_()));
    }

    @SubscribeEvent
    public static void onLooting(LootingLevelEvent event) {
        // When player kills are required, a kill with no damage source, or one not attributed to a
        // Player, gets no looting bonus.
        boolean byPlayer = event.getDamageSource() != null && event.getDamageSource().m_7639_() instanceof Player;
        if (LevelledWorldConfig.REQUIRE_PLAYER_KILL.get() && !byPlayer) return;
        int delta = delta(event.getEntity());
        if (delta <= 0) return;
        // Looting checks the limiter; the XP drop, which only a player's kill has, records. Any
        // other kill is recorded here, so each kill counts once.
        if (RewardLimiter.limited(event.getEntity())) return;
        if (!byPlayer) RewardLimiter.record(event.getEntity());
        event.setLootingLevel(event.getLootingLevel() + RewardRules.lootingBonus(delta,
                LevelledWorldConfig.DELTA_PER_LOOTING.get(), LevelledWorldConfig.MAX_LOOTING_BONUS.get()));
    }

    private RewardEvents() {}
}
