package co.elberio.LevelledWorld.field;

/**
 * The lowland pocket layer: one signed offset per column, negative is a lowland (basin), positive a highland.
 * Implementations decide the distribution, the contract is only: deterministic in the seed
 * and coordinates, and continuous so slopes stay climbable.
 */
@FunctionalInterface
public interface Pockets {

    /**
     * Neutral pockets, every column contributes 0.
     */
    Pockets NONE = (x, z) -> PocketSample.NONE;

    /**
     * Must return the same sample for the same coordinates, and change continuously between
     * neighbouring columns.
     */
    PocketSample sample(double x, double z);

    /**
     * A flat offset everywhere.
     *
     * @param offset the constant offset
     * @return the flat pocket field
     */
    static Pockets constant(final double offset) {
        // The sample is built once and returned for every column. The record is immutable, so
        // sharing it across callers changes nothing.
        final PocketSample sample = PocketSample.of(offset);
        return (x, z) -> sample;
    }

}
