package co.elberio.LevelledWorld.field;

import java.util.List;

/**
 * Assembly of a {@link LevelField} from a profile, a noise factory and a random source.
 * Pure computation lives entirely inside the field it returns.
 */
public final class LevelFields {

    /**
     * How pocket cells spread across the world.
     */
    public enum PocketMode {
        /** Jittered cells, each with one weighted pocket kind. */
        VORONOI,
        /** One fbm blob field. */
        FBM
    }

    /**
     * Builds level-field noise from salt keys.
     */
    @FunctionalInterface
    public interface NoiseFactory {
        Noise2 create(String saltKey);
    }

    private LevelFields() {
    }

    /**
     * Build the field for one world.
     *
     * @param profile resolved profile
     * @param mode pocket mode
     * @param seaLevel world sea level, anchors the depth spline
     * @param minY lowest buildable y, anchors the depth spline
     * @param cap level cap
     * @param origins distance origins in level coordinates, ignored for {@code WORLD_ZERO}
     * @param random seeded randomness
     * @param noise noise factory
     * @param names region name vocabulary
     * @return the assembled field
     */
    public static LevelField create(final DimensionProfile profile, final PocketMode mode,
            final int seaLevel, final int minY, final int cap, final List<Origin> origins,
            final FieldRandom random, final NoiseFactory noise, final RegionNames names) {
        // Uses the default cell cache bound and strict depth spline loading.
        return create(profile, mode, seaLevel, minY, cap, origins, random, noise, names,
                VoronoiPockets.DEFAULT_CACHE_LIMIT);
    }

    /**
     * Build the field for one world, with an explicit pocket cell cache bound.
     *
     * @param cellCacheLimit total cached pocket cells, see {@link VoronoiPockets#VoronoiPockets}
     */
    public static LevelField create(final DimensionProfile profile, final PocketMode mode,
            final int seaLevel, final int minY, final int cap, final List<Origin> origins,
            final FieldRandom random, final NoiseFactory noise, final RegionNames names,
            final int cellCacheLimit) {
        return create(profile, mode, seaLevel, minY, cap, origins, random, noise, names,
                cellCacheLimit, false);
    }

    /**
     * Build the field for one world, with an explicit pocket cell cache bound and optional lenient
     * depth spline loading.
     *
     * @param cellCacheLimit total cached pocket cells, see {@link VoronoiPockets#VoronoiPockets}
     */
    public static LevelField create(final DimensionProfile profile, final PocketMode mode,
            final int seaLevel, final int minY, final int cap, final List<Origin> origins,
            final FieldRandom random, final NoiseFactory noise, final RegionNames names,
            final int cellCacheLimit, final boolean lenient) {

        final DepthSpline depth = lenient
                ? DepthSpline.resolveLenient(profile.depthSpline(), seaLevel, minY)
                : DepthSpline.resolve(profile.depthSpline(), seaLevel, minY);

        // Both phases come from fixed keys, so a given random source always gives the same wobble.
        // Each uniform is scaled by 2π into an angle.
        final double phase1 = 2.0 * Math.PI * random.uniform("mask", 0, 0, 0);
        final double phase2 = 2.0 * Math.PI * random.uniform("mask", 0, 0, 1);
        final DimensionProfile.Mask m = profile.mask();
        final SpawnMask mask = new SpawnMask(m.inner(), m.outer(), m.wobble(), phase1, phase2);

        final Pockets pockets;
        switch (mode) {
            // Each noise gets a distinct salt key, so the warp axes and the FBM blob field are
            // built from separate factory calls.
            case VORONOI -> pockets = new VoronoiPockets(profile.pockets().voronoi(), random,
                    noise.create("warp/x"), noise.create("warp/z"), names, cellCacheLimit);
            case FBM -> pockets = new FbmPockets(profile.pockets().fbm(),
                    noise.create("fbm"), noise.create("fbm/warp/x"), noise.create("fbm/warp/z"));
            // This is only reachable if PocketMode gains a constant that this switch does not
            // handle.
            default -> throw new IncompatibleClassChangeError();
        }

        // The origins are passed unchanged. LevelField replaces them with a single zero origin for
        // WORLD_ZERO.
        return new LevelField(profile, depth, mask, pockets, cap, origins);
    }

}
