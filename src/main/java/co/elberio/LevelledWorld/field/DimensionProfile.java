/*
 * Bundles one dimension's level-field settings into an immutable record, checked once when it is
 * built.
 */
package co.elberio.LevelledWorld.field;

import java.util.List;

/** One dimension's field configuration. */
public record DimensionProfile(
        String dimension,
        boolean enabled,
        double base,
        OriginMode origin,
        double distanceScale,
        List<DepthSpline.Spec> depthSpline,
        Mask mask,
        DistanceRamp ramp,
        Pockets pockets
) {

    public enum OriginMode { SPAWN_ANCHOR, WORLD_ZERO }

    public record Mask(double inner, double outer, double wobble) {
    }

    public record Pockets(VoronoiPockets.Settings voronoi, FbmPockets.Settings fbm) {
    }

    public DimensionProfile {
        // List.copyOf stores an unmodifiable copy and throws on a null list or null element.
        depthSpline = List.copyOf(depthSpline);
        // The negated comparison also rejects NaN: a scale of 0, -1 or NaN throws.
        if (!(distanceScale > 0.0)) {
            throw new IllegalArgumentException("distance_scale must be positive, got " + distanceScale);
        }
    }
}
