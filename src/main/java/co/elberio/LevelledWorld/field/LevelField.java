package co.elberio.LevelledWorld.field;

import java.util.List;

/**
 * The pure level computation: coordinates, seed and noise in, area level out.
 * It never touches a World or a BiomeSource.
 */
public final class LevelField {

    private final DimensionProfile profile;
    private final DepthSpline depth;
    private final SpawnMask mask;
    private final Pockets pockets;
    private final int cap;
    /** The distance origins. Never empty. */
    private final List<Origin> origins;

    public LevelField(final DimensionProfile profile, final DepthSpline depth, final SpawnMask mask,
            final Pockets pockets, final int cap, final List<Origin> origins) {
        if (cap < 1) {
            throw new IllegalArgumentException("The level cap must be at least 1, got " + cap);
        }
        this.profile = profile;
        this.depth = depth;
        this.mask = mask;
        this.pockets = pockets;
        this.cap = cap;
        // WORLD_ZERO or an empty list collapses to a single origin at 0,0, which keeps the origin
        // list non-empty and the distance loop finite.
        this.origins = profile.origin() == DimensionProfile.OriginMode.WORLD_ZERO || origins.isEmpty()
                ? List.of(new Origin(0.0, 0.0))
                : List.copyOf(origins);
    }

    public DimensionProfile profile() {
        return profile;
    }

    public int cap() {
        return cap;
    }

    public boolean enabled() {
        return profile.enabled();
    }

    /**
     * Level decomposition without biome offset and structure floor.
     */
    public Breakdown pure(final double x, final double y, final double z) {
        return breakdown(x, y, z, 0.0, 0);
    }

    /**
     * Decompose the level at one column.
     *
     * @param x column x
     * @param y column y (the depth part of the field reads this, the distance parts do not)
     * @param z column z
     * @param biomeOffset resolved biome offset
     * @param structureFloor structure floor, or 0 for none
     * @return the full decomposition
     */
    public Breakdown breakdown(final double x, final double y, final double z,
            final double biomeOffset, final int structureFloor) {
        // A disabled profile returns the UNLEVELLED breakdown without reading the coordinates.
        if (!profile.enabled()) {
            return Breakdown.UNLEVELLED;
        }

        final double nx = Maths.coordinate(x);
        final double ny = Maths.coordinate(y);
        final double nz = Maths.coordinate(z);

        // Distances are taken in scaled level space, the same space Origin coordinates use.
        final double scale = profile.distanceScale();
        final double px = nx * scale;
        final double pz = nz * scale;

        double distance = Double.MAX_VALUE;
        double mixed = 1.0;
        for (final Origin origin : origins) {
            final double dx = px - origin.x();
            final double dz = pz - origin.z();
            final double d = Math.sqrt(dx * dx + dz * dz);
            final double theta = Math.atan2(dz, dx);
            distance = Math.min(distance, d);
            // The smallest mask weight wins, so being near any one origin is enough to fade the
            // ramp and the pockets.
            mixed = Math.min(mixed, mask.w(d, theta));
        }

        final double base = profile.base();
        final double depthTerm = depth.at(ny);
        final double rampBeforeMask = profile.ramp().at(distance);
        final PocketSample sample = pockets.sample(nx, nz);
        final double pocketBeforeMask = Maths.finiteOr(sample.offset(), 0.0);

        final double ramp = mixed * rampBeforeMask;
        final double pocket = mixed * pocketBeforeMask;
        final double biome = Maths.finiteOr(biomeOffset, 0.0);

        double raw = base + depthTerm + ramp + pocket + biome;
        // A non-finite sum falls back to the base alone.
        raw = Maths.finiteOr(raw, base);

        // Clamping before Math.round keeps the long small. Then the result is forced into [1,
        // cap]. With cap 50, a raw of 0.4 gives 1 and a raw of 73.6 gives 50. Because of this the
        // int cast cannot overflow.
        long rounded = Math.round(Maths.clamp(raw, -1_000_000.0, 1_000_000.0));
        rounded = Math.max(1L, Math.min(cap, rounded));
        int area = (int) rounded;

        // A negative floor counts as none. The floor can raise the area, but the cap still wins:
        // floor 80 with cap 50 gives 50.
        final int floor = Math.max(0, structureFloor);
        area = Math.max(area, floor);
        area = Math.min(cap, area);

        return new Breakdown(true, distance, base, depthTerm, mixed, rampBeforeMask, ramp,
                pocketBeforeMask, pocket, biome, raw, floor, area, sample);
    }

    /**
     * The area level at one column.
     */
    public int areaLevel(final double x, final double y, final double z,
            final double biomeOffset, final int structureFloor) {
        return breakdown(x, y, z, biomeOffset, structureFloor).area();
    }

}
