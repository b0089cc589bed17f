/*
 * Tracks boss-tagged mobs per dimension from when they join a server level, and raises their max
 * health with the number of living, non-spectating players within BOSS_RADIUS. Scaling runs once
 * on join, then every 200 game ticks. apply asks BossRules for the wanted bonus, ratchets it
 * against the boss's current modifier, and rewrites the modifier only when the bonus grows.
 * Nothing changes unless party scaling is enabled and the config mode is FULL.
 */
package co.elberio.LevelledWorld.behavior;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Bosses scale with the party fighting them.
 *
 * Mobs whose type is in the {@code levelledworld:bosses} tag gain a max-health
 * multiplier for each extra player inside the configured radius. The bonus is
 * only ever raised, and current health keeps its fraction of the new maximum.
 */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID)
public final class BossScaling {

    /**
     * A fixed modifier id lets the bonus be found, read and replaced on the same boss rather than
     * stacked.
     */
    public static final UUID BONUS = UUID.fromString("5a9d4e1c-7b3a-4f0e-9c52-0d1a6f3e8b08");

    public static final TagKey<EntityType<?>> BOSSES =
            TagKey.m_203882_(Registries.f_256939_,
                    Objects.requireNonNull(ResourceLocation.m_135820_("levelledworld:bosses")));

    /** How often tracked bosses are rescaled. */
    private static final long INTERVAL_TICKS = 200L;

    /** Bosses per dimension, tracked from when they join the level. */
    private static final Map<ResourceKey<Level>, Set<Mob>> TRACKED = new HashMap<>();

    private BossScaling() {
    }

    /** The party bonus a boss currently has. */
    public static double current(Mob boss) {
        AttributeInstance instance = boss.m_21051_(Attributes.f_22276_);
        // A missing attribute and a missing modifier both read as a bonus of 0.
        AttributeModifier modifier = instance == null ? null : instance.m_22111_(BONUS);
        return modifier == null ? 0.0 : modifier.m_22218_();
    }

    /**
     * Apply the party bonus for {@code playersNear} players. Returns whether the
     * boss actually changed.
     */
    public static boolean apply(Mob boss, int playersNear) {
        AttributeInstance instance = boss.m_21051_(Attributes.f_22276_);
        if (instance == null
                || !LevelledWorldConfig.BOSS_PARTY_SCALING.get()
                || LevelledWorldConfig.mode() != LevelledWorldConfig.Mode.FULL) {
            return false;
        }
        double wanted = BossRules.healthBonus(playersNear,
                LevelledWorldConfig.BOSS_HEALTH_PER_PLAYER.get(),
                LevelledWorldConfig.BOSS_MAX_HEALTH_BONUS.get());
        double bonus = BossRules.ratchet(current(boss), wanted);
        // The ratchet never returns less than the current bonus, so this passes only when the
        // wanted bonus is above the applied one. The tiny tolerance stops float noise from
        // re-adding an equal modifier.
        if (bonus <= current(boss) + 1.0e-9) {
            return false;
        }

        float before = boss.m_21233_();
        // A boss with zero max health is treated as full, which avoids dividing by zero.
        float fraction = before > 0.0f ? boss.m_21223_() / before : 1.0f;
        // The old modifier is removed first because the attribute refuses a second permanent
        // modifier with the same id.
        instance.m_22120_(BONUS);
        // MULTIPLY_BASE adds the base value times the amount. For example, 3 fighters with 0.5 per
        // player and a cap of 2.0 give min(2.0, 2 × 0.5) = 1.0, which takes a base of 100 to 200.
        // A boss at 50 of 100 health then ends at 100 of 200.
        instance.m_22125_(new AttributeModifier(BONUS, "LevelledWorld boss party",
                bonus, AttributeModifier.Operation.MULTIPLY_BASE));
        // Keep the same health fraction under the new maximum.
        boss.m_21153_(Math.max(1.0f, fraction * boss.m_21233_()));
        return true;
    }

    private static int playersNear(Mob boss, ServerLevel level) {
        double radius = LevelledWorldConfig.BOSS_RADIUS.get();
        // Counts every player in this level that passes isFighter, however far away they are in
        // the dimension.
        return (int) level.m_6907_().stream()
                .filter(player -> isFighter(player, boss, radius))
                .count();
    }

    private static boolean isFighter(ServerPlayer player, Mob boss, double radius) {
        // Dead players and spectators do not count. Distance is straight-line from the player to
        // the boss.
        return player.m_6084_() && !player.m_5833_() && player.m_20270_(boss) <= radius;
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getEntity() instanceof Mob mob)
                || !mob.m_6095_().m_204039_(BOSSES)) {
            return;
        }
        TRACKED.computeIfAbsent(level.m_46472_(), key -> new HashSet<>()).add(mob);
        // Scaling on join means a boss that appears next to a party is scaled before the first
        // interval tick.
        apply(mob, playersNear(mob, level));
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof Mob mob)) {
            return;
        }
        // A mob that leaves the level is dropped from tracking, so later interval ticks skip it.
        Set<Mob> set = TRACKED.get(level.m_46472_());
        if (set != null) {
            set.remove(mob);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        // Game time modulo 200 means each dimension rescans its bosses once every 200 ticks.
        if (level.m_46467_() % INTERVAL_TICKS != 0) {
            return;
        }
        Set<Mob> bosses = TRACKED.get(level.m_46472_());
        if (bosses == null) {
            return;
        }
        // Iterating over a copy lets removed or dead bosses be taken out of the live set during
        // the loop.
        for (Mob boss : new ArrayList<>(bosses)) {
            if (boss.m_213877_() || !boss.m_6084_()) {
                bosses.remove(boss);
                continue;
            }
            apply(boss, playersNear(boss, level));
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Drops the references to mobs from the stopped server.
        TRACKED.clear();
    }
}
