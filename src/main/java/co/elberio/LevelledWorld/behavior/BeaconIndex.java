package co.elberio.LevelledWorld.behavior;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Index of known beacon positions per dimension, so asking whether a point is
 * near an active beacon does not require scanning the world.
 *
 * Entries are confirmed against the world, the result is remembered for a short
 * while, and an entry is dropped as soon as the beacon block is gone.
 */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID)
public final class BeaconIndex {

    /** Recheck a position no more often than this, so sampling stays cheap. */
    private static final long RECHECK_TICKS = 100L;

    private static final Map<ResourceKey<Level>, Set<BlockPos>> BEACONS = new HashMap<>();

    private record Seen(ResourceKey<Level> dimension, long at, boolean active) {
    }

    private static final Map<BlockPos, Seen> SEEN = new HashMap<>();

    private BeaconIndex() {
    }

    /** True when {@code pos} is within the configured radius of an active beacon. */
    public static boolean safe(ServerLevel level, Vec3 pos) {
        // A radius of zero or less turns beacon protection off entirely.
        int radius = LevelledWorldConfig.BEACON_RADIUS.get();
        if (radius <= 0) {
            return false;
        }
        Set<BlockPos> beacons = BEACONS.get(level.m_46472_());
        if (beacons == null || beacons.isEmpty()) {
            return false;
        }
        // The limit is the radius squared: radius 16 gives 256.
        double limit = (double) radius * radius;
        // Iterate a copy, because active() can call forget(), which removes from this set
        // mid-loop.
        for (BlockPos beacon : new HashSet<>(beacons)) {
            if (beacon.m_203193_(pos) <= limit && active(level, beacon)) {
                return true;
            }
        }
        return false;
    }

    /** Does this known beacon still exist here and have at least one pyramid level? */
    private static boolean active(ServerLevel level, BlockPos pos) {
        // A cached result is reused for under RECHECK_TICKS of game time: checked at 1000, it is
        // reused through 1099 and rechecked at 1100.
        long now = level.m_46467_();
        Seen seen = SEEN.get(pos);
        // A result seen at the same position in another dimension is not reused.
        if (seen != null && seen.dimension.equals(level.m_46472_()) && now - seen.at < RECHECK_TICKS) {
            return seen.active;
        }
        boolean active;
        // Loading the chunk later calls add(), which clears this cached inactive result.
        if (!level.m_46749_(pos)) {
            // Unloaded: treat as inactive but keep the entry.
            active = false;
        } else if (!level.m_8055_(pos).m_60713_(Blocks.f_50273_)) {
            // Any other block here makes the entry stale: drop it without caching a result.
            forget(level, pos);
            return false;
        } else {
            BlockEntity entity = level.m_7702_(pos);
            // Active needs a pyramid level above zero, read from the saved "Levels" tag.
            active = entity instanceof BeaconBlockEntity beacon && beacon.m_187482_().m_128451_("Levels") > 0;
        }
        SEEN.put(pos, new Seen(level.m_46472_(), now, active));
        return active;
    }

    public static void add(ServerLevel level, BlockPos pos) {
        BEACONS.computeIfAbsent(level.m_46472_(), key -> new HashSet<>()).add(pos.m_7949_());
        // Clearing the cached state makes the next check read the world fresh.
        SEEN.remove(pos);
    }

    public static void forget(ServerLevel level, BlockPos pos) {
        Set<BlockPos> beacons = BEACONS.get(level.m_46472_());
        if (beacons != null) {
            beacons.remove(pos);
        }
        SEEN.remove(pos);
    }

    /** How many beacons are known in a dimension. */
    public static int count(ServerLevel level) {
        Set<BlockPos> beacons = BEACONS.get(level.m_46472_());
        return beacons == null ? 0 : beacons.size();
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !event.getPlacedBlock().m_60713_(Blocks.f_50273_)) {
            return;
        }
        add(level, event.getPos());
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !event.getState().m_60713_(Blocks.f_50273_)) {
            return;
        }
        forget(level, event.getPos());
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }
        // Index any beacons already present in the loaded chunk.
        for (Map.Entry<BlockPos, BlockEntity> entry : chunk.m_62954_().entrySet()) {
            if (entry.getValue() instanceof BeaconBlockEntity) {
                add(level, entry.getKey());
            }
        }
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Forget only the beacons inside the unloaded chunk.
        ChunkPos chunk = event.getChunk().m_7697_();
        Set<BlockPos> beacons = BEACONS.get(level.m_46472_());
        if (beacons != null) {
            // SEEN entries for these positions are kept.
            beacons.removeIf(pos -> new ChunkPos(pos).equals(chunk));
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        BEACONS.clear();
        SEEN.clear();
    }
}
