package co.elberio.LevelledWorld.field;

/**
 * The distance ramp: eases in {@code amount} levels between start and end, adds
 * {@code perDoubling} levels per doubling of distance beyond end, and is capped at
 * {@code max}.
 */
public record DistanceRamp(
        double start,
        double end,
        double amount,
        double perDoubling,
        double max
) {

    public DistanceRamp {
        // Each test is negated so that NaN fails it as well.
        if (!(end > start) || !(amount >= 0) || !(perDoubling >= 0) || !(max >= 0)) {
            throw new IllegalArgumentException("Invalid distance ramp: "
                    + start + ", " + end + ", " + amount + ", " + perDoubling + ", " + max);
        }
    }

    /** The ramp's contribution, in levels, at a column's distance; a non-finite value becomes {@code max}. */
    public double at(double distance) {
        double level = amount * Maths.smoothstep(start, end, distance);
        // The log term is zero at end, so there is no jump there. Example: with end 500, a
        // distance of 2000 is two doublings and adds 2 * perDoubling.
        if (distance > end) {
            level += perDoubling * (Math.log(distance / end) / Math.log(2.0));
        }
        return Math.min(max, Maths.finiteOr(level, max));
    }
}
