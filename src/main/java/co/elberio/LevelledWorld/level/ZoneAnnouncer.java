package co.elberio.LevelledWorld.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decides which zone announcements a player hears, from the field they stand in. The state is held in memory only.
 *
 * <p><b>Area messages</b> (UP/DOWN) follow 5-level bands ({@link #bandFloor}). Moving into a higher band is announced
 * once the player has stayed there for {@link #STAY_TICKS}; falling back is announced only once the area drops at least
 * two levels below the current band's floor (hysteresis). Each message type waits {@link #COOLDOWN_TICKS} between two
 * of its announcements.
 *
 * <p><b>Region messages</b> ({@link Type#REGION}) fire once the player is at least halfway into a region's cell, at
 * most once per {@link #REGION_REPEAT_TICKS} for the same region, and only when the region cooldown is ready.
 */
public final class ZoneAnnouncer {

    /** What kind of announcement is returned. */
    public enum Type { UP, DOWN, REGION }

    /**
     * A message for the player. For UP/DOWN, {@code band} is the new band and {@code prefixKey}/{@code suffixKey} are
     * {@code null}; for {@code REGION}, {@code prefixKey}/{@code suffixKey} name the region's text.
     */
    public record Announcement(Type type, int band, int area, String prefixKey, String suffixKey) {
    }

    /** What the player is standing in at the given tick. */
    public record Sample(long tick, int area, long regionId, String prefixKey, String suffixKey,
                         double offset, double cellOffset) {
    }

    public static final long STAY_TICKS = 40L;          // need the higher band for this long before we announce it (2 seconds)
    public static final long COOLDOWN_TICKS = 600L;     // 30 seconds — minimum gap between two announcements of the same type
    public static final long REGION_REPEAT_TICKS = 12_000L; // 10 minutes — minimum gap before the same region is announced again

    /**
     * Band for an area level: levels 1–4 sit in band 1, higher levels are rounded down to a multiple of 5
     * (5–9 → 5, 10–14 → 10, …).
     */
    public static int bandFloor(int level) {
        // Levels 1–4 all give band 1, and so do 0 and negatives, e.g. 3 → 1, 7 → 5, 14 → 10, 23 →
        // 20. update() returns before this for areas ≤ 0.
        return level < 5 ? 1 : level - level % 5;
    }

    /** Last tick (per type) that an announcement was sent, for the per-type cooldown. Indexed by {@link Type#ordinal()}. */
    private final long[] lastTick = new long[Type.values().length];
    /** Whether each type has ever been announced — so that the very first message doesn't check cooldown (no {@code lastTick} yet). */
    private final boolean[] announcedOnce = new boolean[Type.values().length];

    /** The area band the player is currently counted in (0 = nothing yet). */
    private int band;
    /** Higher band the player is settling into (0 = no debounce in progress). */
    private int candidate;
    /** The tick when the current {@link #candidate} first appeared (for {@link #STAY_TICKS}). */
    private long candidateSince;

    /** The last tick each region was announced. */
    private final Map<Long, Long> regionShown = new HashMap<>();

    /**
     * Evaluates one sample and returns the announcements to deliver to the player; state carries over from call to call.
     */
    public List<Announcement> update(Sample s) {
        // An empty list means nothing to announce for this sample. The caller gets a new list each
        // call.
        List<Announcement> out = new ArrayList<>();
        if (s.area() <= 0) {
            // Outside the ramp: reset so that re-entry starts from scratch rather than from a stale band.
            band = 0;
            candidate = 0;
            return out;
        }
        final int here = bandFloor(s.area());
        if (band == 0) {
            band = here;                       // first touched: record, no message
        } else if (here > band) {
            if (candidate != here) {           // a new, higher band: start timing
                candidate = here;
                candidateSince = s.tick();
            }
            // Example: a higher band first seen at tick 100 can be announced at tick 140 at the
            // earliest. While UP is on cooldown the band stays, so the message comes once the
            // cooldown allows it.
            if (s.tick() - candidateSince >= STAY_TICKS && ready(Type.UP, s.tick())) {
                band = here;
                candidate = 0;
                allow(Type.UP, s.tick(), out, new Announcement(Type.UP, here, s.area(), null, null));
            }
        } else {
            // Clearing the candidate means a later rise restarts the STAY_TICKS timer from zero.
            candidate = 0;                     // no longer heading up
            // Example: with band 10, area 8 falls to band 5 (8 ≤ 8), but area 9 stays in band 10.
            // With band 5, area 3 falls to band 1 but area 4 does not. Band 1 never falls.
            if (band > 1 && s.area() <= band - 2 && here < band && ready(Type.DOWN, s.tick())) {
                band = here;                   // at least 2 levels below the band floor: a real fall (hysteresis)
                allow(Type.DOWN, s.tick(), out, new Announcement(Type.DOWN, here, s.area(), null, null));
            }
        }

        // Region message: once at least halfway into the region's cell, repeated no sooner than REGION_REPEAT_TICKS and only if the region cooldown is ready.
        if (s.prefixKey() != null && s.suffixKey() != null
                && Math.abs(s.cellOffset()) > 1.0e-6 && s.offset() / s.cellOffset() >= 0.5) {
            // The cellOffset check keeps the halfway ratio from dividing by zero or a near-zero
            // value.
            final Long shown = regionShown.get(s.regionId());
            // The REGION cooldown is shared by all regions. A region blocked by it is not
            // recorded, so it can still fire on a later sample.
            if ((shown == null || s.tick() - shown >= REGION_REPEAT_TICKS) && ready(Type.REGION, s.tick())) {
                regionShown.put(s.regionId(), s.tick());
                lastTick[Type.REGION.ordinal()] = s.tick();
                announcedOnce[Type.REGION.ordinal()] = true;
                // The band here is the area's own band, not the stored band, which may still lag
                // behind.
                out.add(new Announcement(Type.REGION, here, s.area(), s.prefixKey(), s.suffixKey()));
            }
        }
        return out;
    }

    private boolean ready(Type type, long tick) {
        // Without announcedOnce, lastTick starting at 0 would block a first message sent before
        // tick 600.
        return !announcedOnce[type.ordinal()] || tick - lastTick[type.ordinal()] >= COOLDOWN_TICKS;
    }

    private void allow(Type type, long tick, List<Announcement> out, Announcement announcement) {
        if (ready(type, tick)) {
            lastTick[type.ordinal()] = tick;
            announcedOnce[type.ordinal()] = true;
            out.add(announcement);
        }
    }
}
