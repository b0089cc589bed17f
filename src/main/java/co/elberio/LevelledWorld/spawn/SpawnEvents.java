package co.elberio.LevelledWorld.spawn;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.behavior.BeaconIndex;
import co.elberio.LevelledWorld.behavior.Leashing;
import co.elberio.LevelledWorld.elite.Elites;
import co.elberio.LevelledWorld.field.Breakdown;
import co.elberio.LevelledWorld.mob.MobLevels;
import co.elberio.LevelledWorld.mob.Rule;
import co.elberio.LevelledWorld.service.FieldService;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingConversionEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The spawn path: levels a mob at {@code FinalizeSpawn}, hands joiners to {@link Fallback}, carries levels
 * through conversions, and runs the per-tick work of the level.
 */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID)
public final class SpawnEvents {

    /**
     * HIGH priority lets this handler level the mob before normal-priority handlers see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // World generation regions are never levelled here.
        if (event.getLevel() instanceof WorldGenRegion || MobLevels.suspended()) {
            return;
        }
        ServerLevel level = event.getLevel().m_6018_();
        // Only on the server thread.
        if (!level.m_7654_().m_18695_()) {
            return;
        }
        Mob mob = event.getEntity();
        // A mob already assigned, e.g. by a command, keeps its level.
        if (!MobLevels.eligible(mob) || MobLevels.isAssigned(mob)) {
            return;
        }
        MobSpawnType spawnType = event.getSpawnType();
        // Summons, jockeys and conversions are levelled elsewhere.
        if (spawnType == MobSpawnType.MOB_SUMMONED
                || spawnType == MobSpawnType.JOCKEY
                || spawnType == MobSpawnType.CONVERSION) {
            return;
        }
        // A disabled field also leaves spawner spawns unlevelled.
        Breakdown area = FieldService.breakdown(level, event.getX(), event.getY(), event.getZ());
        if (!area.levelled()) {
            return;
        }
        // Spawner spawns bypass the group roll and the out-of-coverage rule.
        if (spawnType == MobSpawnType.SPAWNER) {
            Spawning.spawner(mob, level, area);
            return;
        }
        // Unlevelled types take the boss path before any roll is made or used.
        if (MobLevels.isUnlevelledType(mob)) {
            Spawning.natural(mob, level, area, null);
            return;
        }
        // One shared roll per entity type, chunk and tick.
        boolean naturalSpawn = spawnType == MobSpawnType.NATURAL;
        ChunkPos packChunk = new ChunkPos(BlockPos.m_274561_(event.getX(), event.getY(), event.getZ()));
        // The roll is built from the first group member's mob and area; later members share it
        // whatever their own position.
        GroupRolls.Roll roll = GroupRolls.get(level, mob.m_6095_(), packChunk,
                () -> Spawning.makeRoll(mob, area, naturalSpawn));
        // Outside beacon coverage a group gets a single out-of-coverage spawn; later members are cancelled.
        if (roll.ood > 0 && !BeaconIndex.safe(level, mob.m_20182_())) {
            if (roll.oodTaken) {
                event.setSpawnCancelled(true);
                return;
            }
            roll.oodTaken = true;
        }
        Spawning.natural(mob, level, area, roll);
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Server thread only.
        if (event.getLevel() instanceof ServerLevel level && event.getEntity() instanceof Mob mob
                && level.m_7654_().m_18695_()) {
            Fallback.onJoin(level, mob);
        }
    }

    /** Game time of the last logged tick failure; starts far in the past so the first failure is logged. */
    private static long lastReport = Long.MIN_VALUE / 2;

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // The joiner queue and leashing, guarded so a failure costs this tick's work, not the server.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
            try {
                // A failure here also skips Leashing for the rest of this tick.
                Fallback.process(level);
                Leashing.tick(level);
            } catch (RuntimeException e) {
                // Logged at most once a minute of game time.
                long now = level.m_46467_();
                // 1200 ticks is one minute at 20 ticks per second. lastReport is shared by all
                // dimensions.
                if (now - lastReport >= 1200) {
                    lastReport = now;
                    LevelledWorld.LOGGER.error(
                            "Levelling in {} failed this tick", level.m_46472_().m_135782_(), e);
                }
            }
        }
    }

    /**
     * A converted mob inherits the level of its levelled source, and its elite status when elites are
     * enabled.
     */
    @SubscribeEvent
    public static void onConvert(LivingConversionEvent.Post event) {
        if (event.getEntity() instanceof Mob source
                && event.getOutcome() instanceof Mob outcome
                && event.getEntity().m_9236_() instanceof ServerLevel level
                && MobLevels.isAssigned(source)
                && MobLevels.eligible(outcome)
                && !MobLevels.suspended()) {
            // The source's level passes over unclamped.
            Spawning.given(outcome, level, MobLevels.level(source), Rule.INHERITED);
            if (Elites.enabled()) {
                Elites.copy(source, outcome);
            }
        }
    }

    private SpawnEvents() {
    }
}
