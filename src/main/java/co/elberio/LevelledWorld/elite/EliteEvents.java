/*
 * Keeps per-dimension sets of elite mobs and of summoned minions that carry an expiry time. Mobs
 * are added when they join a server level or through track, and dropped when they leave, die or
 * are removed. At the end of each level tick, every live elite runs its effects, expired minions
 * are discarded, and then pending death blasts advance. Combat hooks apply immunities on attack,
 * on-hit effects and first-hit summons on hurt, lifesteal on damage, and queue blasts on death.
 * Stopping the server clears all of this static state.
 */
package co.elberio.LevelledWorld.elite;

import co.elberio.LevelledWorld.LevelledWorld;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Runs the affixes on the server: tracks elites and expiring minions per dimension and hooks
 * the combat events that apply immunities, on-hit effects, summons, lifesteal and death blasts.
 */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID)
public final class EliteEvents {

    /** Living elites, per dimension, so the tick is not an entity-list scan. */
    private static final Map<ResourceKey<Level>, Set<Mob>> TRACKED = new HashMap<>();

    /** Minions that expire, per dimension. */
    private static final Map<ResourceKey<Level>, Set<Mob>> MINIONS = new HashMap<>();

    /**
     * Adds an elite at once rather than waiting for a join event. A mob outside a ServerLevel is
     * ignored, and adding the same mob twice changes nothing.
     */
    public static void track(Mob mob) {
        if (mob.m_9236_() instanceof ServerLevel level) {
            TRACKED.computeIfAbsent(level.m_46472_(), k -> new HashSet<>()).add(mob);
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof Mob mob)) return;

        // The tag lives in persistent data, so an elite loaded back from a saved chunk is tracked
        // again here.
        if (mob.getPersistentData().m_128441_(Elites.KEY))
            TRACKED.computeIfAbsent(level.m_46472_(), k -> new HashSet<>()).add(mob);

        // Only mobs created by summon carry MINION_UNTIL, so only they are watched for expiry.
        if (mob.getPersistentData().m_128441_(EliteEffects.MINION_UNTIL))
            MINIONS.computeIfAbsent(level.m_46472_(), k -> new HashSet<>()).add(mob);
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof Mob mob)) return;
        // Map entries may be missing, so each is checked for null, and removing a mob that is not
        // in a set does nothing.
        Set<Mob> set = TRACKED.get(level.m_46472_());
        if (set != null) set.remove(mob);
        Set<Mob> minions = MINIONS.get(level.m_46472_());
        if (minions != null) minions.remove(mob);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // The START phase is skipped so each level's work runs once per tick.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;

        Set<Mob> elites = TRACKED.get(level.m_46472_());
        if (elites != null && !elites.isEmpty()) {
            // Iterates over a copy, because removing from the set while iterating it directly
            // would throw ConcurrentModificationException.
            for (Mob mob : new ArrayList<>(elites)) {
                // Prunes mobs that are dead or removed but whose leave event has not yet cleared
                // them.
                if (mob.m_213877_() || !mob.m_6084_()) {
                    elites.remove(mob);
                    continue;
                }
                EliteEffects.tick(mob, level);
            }
        }

        Set<Mob> minions = MINIONS.get(level.m_46472_());
        if (minions != null && !minions.isEmpty()) {
            long now = level.m_46467_();
            for (Mob mob : new ArrayList<>(minions)) {
                // expireMinion discards the mob and returns true, so an expired minion leaves the
                // set in the same pass.
                if (mob.m_213877_() || EliteEffects.expireMinion(mob, now)) minions.remove(mob);
            }
        }

        // Runs even when no elites are tracked here, so blasts queued by elites that have already
        // died still go off.
        EliteEffects.tickBlasts(level);
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();
        // Only elites have immunities, so every other victim returns early.
        if (!victim.getPersistentData().m_128441_(Elites.KEY)) return;

        DamageSource source = event.getSource();
        boolean cancel =
                (source.m_269533_(DamageTypeTags.f_268745_) && Elites.has(victim, "levelledworld:fire_immunity"))
                        || (source.m_276093_(DamageTypes.f_268444_) && Elites.has(victim, "levelledworld:freeze_immunity"));
        if (!cancel) return;

        event.setCanceled(true);
        // Makes the same call that the per-second tick makes for fire immunity.
        victim.m_20095_();
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();

        // What it did to you.
        if (event.getSource().m_7639_() instanceof Mob attacker
                && attacker.getPersistentData().m_128441_(Elites.KEY)) {
            // Melee, not "was it the attacker": the owner of a thrown trident also "did" this.
            EliteEffects.onHit(attacker, victim, event.getSource().m_7640_() == attacker);
        }

        // What you did to it.
        if (victim instanceof Mob mob && mob.getPersistentData().m_128441_(Elites.KEY)
                && mob.m_9236_() instanceof ServerLevel level) {
            // lastHurt returns Long.MIN_VALUE / 2 for a mob that has never been hurt, so a
            // negative value marks the first hit. It must be read before noteHurt overwrites it.
            boolean first = EliteEffects.lastHurt(mob) < 0;
            // Regeneration delay and shield refresh are both measured from this time.
            EliteEffects.noteHurt(mob, level.m_46467_());

            // The moment you start a fight with it is the moment it calls for help.
            if (first)
                Elites.effects(mob, "levelledworld:summon_minions")
                        .forEach(e -> EliteEffects.summon(mob, level, level.m_46467_(), e, true));
        }
    }

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent event) {
        if (!(event.getSource().m_7639_() instanceof Mob attacker)) return;
        // A dead attacker is not healed.
        if (!attacker.getPersistentData().m_128441_(Elites.KEY) || !attacker.m_6084_()) return;

        // Fractions add up across lifesteal effects: 8 damage with two 0.25 effects heals 4.
        float healed = EliteEffects.lifesteal(attacker, event.getAmount());
        if (healed > 0) attacker.m_5634_(healed);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !mob.getPersistentData().m_128441_(Elites.KEY)) return;
        if (!(mob.m_9236_() instanceof ServerLevel level)) return;
        // This only queues the blast; it goes off in a later tickBlasts call.
        EliteEffects.onDeath(mob, level);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The maps are static and outlive a server, so they are emptied to stop them holding mobs
        // from a stopped world.
        TRACKED.clear();
        MINIONS.clear();
        EliteEffects.clear();
    }

    private EliteEvents() {}
}
