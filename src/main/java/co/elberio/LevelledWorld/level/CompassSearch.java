package co.elberio.LevelledWorld.level;

/**
 * The Danger Compass level functions, pure and deterministic: a ring scan
 * over chunk corners for the closest point whose level is at least MIN_DROP
 * below the viewer's, and a vertical climb-hint probe.
 *
 * Levels come in through the Levels callback.
 *
 * Ties: a target is only replaced at a strictly shorter distance, so the
 * first one found wins.
 */
public final class CompassSearch {
    /** Ring-scan radius, in chunks. */
    public static final int RADIUS_CHUNKS = 16;

    /** Minimum level drop for a target. */
    public static final int MIN_DROP = 2;

    /** Climb probe: every CLIMB_STEP blocks up to CLIMB_RANGE. */
    public static final int CLIMB_RANGE = 64;
    public static final int CLIMB_STEP = 8;

    /** Pocket level at a world position. */
    @FunctionalInterface
    public interface Levels {
        int at(double worldX, double worldY, double worldZ);
    }

    /** yaw: degrees in [0, 360) as computed by yawTo; distance: blocks. */
    public record Target(double yaw, double distance, int level) {
    }

    /** The nearest qualifying level step directly ABOVE, if any. */
    public record Climb(int blocks, int level) {
    }

    public record Result(int here, Target target, Climb climb) {
    }

    /** Scan from the given position; here = the level at that position. */
    public static Result find(Levels levels, double x, double y, double z) {
        int here = levels.at(x, y, z);

        // floor rather than a cast, so negative coordinates map to the lower chunk: x = -1 gives
        // chunk -1, not 0.
        int viewerCx = (int) Math.floor(x / 16);
        int viewerCz = (int) Math.floor(z / 16);
        Target best = null;
        for (int r = 0; r <= RADIUS_CHUNKS; r++) {
            // Stop once this ring can only hold points farther than the best found.
            if (best != null && (r - 1) * 16.0 > best.distance()) break;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue; // ring only
                    // Candidates are chunk corners on the 16-block grid, sampled at the viewer's
                    // own y.
                    double tx = (viewerCx + dx) * 16.0;
                    double tz = (viewerCz + dz) * 16.0;
                    double cornerDist = Math.hypot(tx - x, tz - z);
                    // Corners that cannot beat the best are never sampled, and an equal distance
                    // keeps the earlier target.
                    if (best != null && cornerDist >= best.distance()) continue;
                    int lvl = levels.at(tx, y, tz);
                    // With here = 5, only levels 3 or lower qualify.
                    if (lvl <= here - MIN_DROP) {
                        best = new Target(yawTo(tx - x, tz - z), cornerDist, lvl);
                    }
                }
            }
        }

        Climb climb = null;
        // Probes y+8, y+16 ... y+64: eight samples straight up from the viewer.
        for (int up = CLIMB_STEP; up <= CLIMB_RANGE; up += CLIMB_STEP) {
            int lvl = levels.at(x, y + up, z);
            if (lvl <= here - MIN_DROP) {
                climb = new Climb(up, lvl);
                break; // nearest qualifying step wins
            }
        }

        return new Result(here, best, climb);
    }

    /** Yaw in degrees [0, 360) toward the displacement (dx, dz). */
    public static double yawTo(double dx, double dz) {
        // atan2(-dx, dz) puts +z at 0 and -x at 90, as in Minecraft yaw. For example, dx = 1, dz =
        // 0 gives -90, stored as 270.
        double yaw = Math.toDegrees(Math.atan2(-dx, dz));
        return yaw < 0 ? yaw + 360.0 : yaw;
    }

    private CompassSearch() {
    }
}
