package co.elberio.LevelledWorld.field;

/**
 * The spawn mask w(p): 0 near the origin, a smoothstep to 1 as distance grows, so the distance ramp
 * and the pockets fade out around spawn.
 * The boundary wobbles by direction (two harmonics) so the safe zone is not a perfect circle.
 */
public final class SpawnMask {

    private final double inner;
    private final double outer;
    /** Wobble amplitude as a fraction. */
    private final double wobble;
    private final double phase1;
    private final double phase2;

    public SpawnMask(final double inner, final double outer, final double wobble,
            final double phase1, final double phase2) {
        // The check is written negated so that a NaN bound fails it too.
        if (!(inner >= 0.0 && outer > inner)) {
            throw new IllegalArgumentException(
                    "Spawn mask needs 0 <= inner < outer, got " + inner + " and " + outer);
        }
        // The harmonic sum lies in [-1, 1] because 0.6 + 0.4 = 1, so a wobble below 1 keeps k in
        // (0, 2). With wobble 0.5, an inner of 100 varies between 50 and 150 by direction.
        if (!(wobble >= 0.0) || wobble >= 1.0) {
            throw new IllegalArgumentException("Spawn mask wobble must be in [0, 1), got " + wobble);
        }
        this.inner = inner;
        this.outer = outer;
        this.wobble = wobble;
        this.phase1 = phase1;
        this.phase2 = phase2;
    }

    /**
     * The wobble factor of the direction theta, one when the wobble is 0.
     */
    public double k(final double theta) {
        return 1.0 + wobble * (0.6 * Math.sin(3.0 * theta + phase1)
                + 0.4 * Math.sin(5.0 * theta + phase2));
    }

    /**
     * The mask weight at the distance d (level space) in direction theta.
     *
     * @param d distance from the distance origin, positive
     * @param theta direction of the column relative to the origin, radians
     * @return the mask weight in [0, 1]
     */
    public double w(final double d, final double theta) {
        final double k = k(theta);
        // Both edges scale by the same positive k, so inner * k < outer * k still holds.
        return Maths.smoothstep(inner * k, outer * k, d);
    }

    public double inner() {
        return inner;
    }

    public double outer() {
        return outer;
    }

    public double wobble() {
        return wobble;
    }

}
