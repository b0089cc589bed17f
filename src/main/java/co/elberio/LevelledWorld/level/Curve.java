/*
 * Maps a level to a value through a table that is checked and copied at construction. The table is
 * clamped below its start and extended linearly past its end. Because values must be positive and
 * non-decreasing and the step must be non-negative, every result is positive and never drops as
 * the level rises.
 */
package co.elberio.LevelledWorld.level;

/**
 * A level curve as an explicit table starting at firstLevel, with linear
 * extrapolation past its end. Levels before the table read its first value.
 * Values must be positive, finite and non-decreasing.
 */
public final class Curve {
    private final int firstLevel;
    private final double[] values;
    private final double perLevelAfter;

    public Curve(int firstLevel, double[] values, double perLevelAfter) {
        if (values.length == 0) throw new IllegalArgumentException("A curve needs at least one value");
        for (int i = 0; i < values.length; i++) {
            if (!Double.isFinite(values[i]) || values[i] <= 0) {
                throw new IllegalArgumentException("Curve values must be positive and finite, got " + values[i]);
            }
            if (i > 0 && values[i] < values[i - 1]) {
                throw new IllegalArgumentException(
                        "A curve must not decrease: " + values[i - 1] + " then " + values[i]);
            }
        }
        if (!Double.isFinite(perLevelAfter) || perLevelAfter < 0) {
            throw new IllegalArgumentException("The extrapolation step must be zero or more, got " + perLevelAfter);
        }
        this.firstLevel = firstLevel;
        // The array is cloned so that later writes to the caller's array cannot change the curve
        // or break the checks above.
        this.values = values.clone();
        this.perLevelAfter = perLevelAfter;
    }

    public double at(int level) {
        int index = level - firstLevel;
        // Any level at or below firstLevel reads the first value, for example level 0 with
        // firstLevel 1.
        if (index <= 0) return values[0];
        if (index < values.length) return values[index];
        // Example with firstLevel 1, values {2, 4, 5} and a step of 1.5: at(5) gives index 4,
        // which is two past the last index 2, so the result is 5 + 2 * 1.5 = 8.
        return values[values.length - 1] + (index - (values.length - 1)) * perLevelAfter;
    }

    public int firstLevel() {
        return firstLevel;
    }

    /**
     * The highest level read straight from the table; the level after it is the first extrapolated
     * one.
     */
    public int lastTableLevel() {
        return firstLevel + values.length - 1;
    }
}
