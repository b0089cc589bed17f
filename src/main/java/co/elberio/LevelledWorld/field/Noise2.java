package co.elberio.LevelledWorld.field;

/**
 * Two-dimensional noise with a value range of about [-1, 1]. Must be deterministic.
 */
@FunctionalInterface
public interface Noise2 {

    /**
     * Equal arguments must return equal values, because each column is sampled afresh on every
     * call.
     */
    double value(double x, double z);

}
