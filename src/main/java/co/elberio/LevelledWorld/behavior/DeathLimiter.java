package co.elberio.LevelledWorld.behavior;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Counts kills per chunk in a sliding window.
 *
 * When a chunk reaches the threshold, it and its eight neighbours (a 3x3 area)
 * are locked for {@code lockTicks}. State is kept in memory only.
 */
public final class DeathLimiter {

    private final int threshold;
    private final long windowTicks;
    private final long lockTicks;

    private final Map<Long, ArrayDeque<Long>> kills = new HashMap<>();
    private final Map<Long, Long> lockedUntil = new HashMap<>();

    public DeathLimiter(int threshold, long windowTicks, long lockTicks) {
        // At least 1, so a zero or negative threshold trips on every kill.
        this.threshold = Math.max(1, threshold);
        this.windowTicks = windowTicks;
        this.lockTicks = lockTicks;
    }

    public static long key(int chunkX, int chunkZ) {
        // chunkX fills the low 32 bits and chunkZ the high 32: (1, -1) gives 0xFFFFFFFF00000001.
        return (chunkX & 0xFFFFFFFFL) | ((chunkZ & 0xFFFFFFFFL) << 32);
    }

    public static int chunkX(long key) {
        return (int) key;
    }

    public static int chunkZ(long key) {
        // An arithmetic shift followed by the cast keeps negative Z values.
        return (int) (key >> 32);
    }

    /** True while the chunk is locked. */
    public boolean limited(int chunkX, int chunkZ, long now) {
        Long until = lockedUntil.get(key(chunkX, chunkZ));
        return until != null && now < until;
    }

    /**
     * Record a kill at the given tick. Returns true when this kill trips the
     * limiter.
     */
    public boolean record(int chunkX, int chunkZ, long now) {
        long key = key(chunkX, chunkZ);
        ArrayDeque<Long> times = kills.computeIfAbsent(key, k -> new ArrayDeque<>());
        // Drops kills older than the window; a kill exactly windowTicks old still counts.
        while (!times.isEmpty() && now - times.peekFirst() > windowTicks) {
            times.pollFirst();
        }
        times.addLast(now);
        if (times.size() < threshold) {
            return false;
        }
        // The count is cleared after tripping, so the next lock needs a full threshold of new
        // kills.
        times.clear();
        // Lock this chunk plus its eight neighbours.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Where locks overlap, max keeps the later expiry.
                lockedUntil.merge(key(chunkX + dx, chunkZ + dz), now + lockTicks, Math::max);
            }
        }
        return true;
    }

    /** Drop expired entries so the maps don't grow without bound. */
    public void prune(long now) {
        // A chunk's queue is dropped once its newest kill falls outside the window.
        kills.values().removeIf(q -> q.isEmpty() || now - q.peekLast() > windowTicks);
        lockedUntil.values().removeIf(until -> now >= until);
    }

    public void clear() {
        kills.clear();
        lockedUntil.clear();
    }
}
