/*
 * Keeps the level field's numbers in range: clamping, a smooth 0-to-1 ramp between two edges, and
 * guards that replace non-finite or far-out values.
 */
package co.elberio.LevelledWorld.field;

/** Small numeric helpers shared by the level field. */
public final class Maths {

    /** The world border: no coordinate the field sees lies further out. */
    private static final double WORLD_LIMIT = 30_000_000.0;

    private Maths() {
    }

    public static double clamp(double v, double lo, double hi) {
        // NaN fails v < lo and Math.min passes NaN through, so clamp returns NaN; coordinate
        // catches it first.
        return v < lo ? lo : Math.min(v, hi);
    }

    /** 0 at or below edge0, 1 at or above edge1, 3t² − 2t³ between. */
    public static double smoothstep(double edge0, double edge1, double x) {
        if (x <= edge0) return 0.0;
        if (x >= edge1) return 1.0;
        double t = (x - edge0) / (edge1 - edge0);
        // At the midpoint t = 0.5 gives 0.25 × 2 = 0.5.
        return clamp(t * t * (3.0 - 2.0 * t), 0.0, 1.0);
    }

    /** v when it is finite, the fallback otherwise. */
    public static double finiteOr(double v, double fallback) {
        return Double.isFinite(v) ? v : fallback;
    }

    /** Makes an input coordinate safe for the field: NaN becomes 0, the rest is held to the world. */
    public static double coordinate(double v) {
        return Double.isNaN(v) ? 0.0 : clamp(v, -WORLD_LIMIT, WORLD_LIMIT);
    }
}
