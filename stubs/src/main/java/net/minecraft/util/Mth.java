// Stand-in for Minecraft's Mth: the math helpers LevelledWorld calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** The remainder of a / b, moved into [0, b) for positive b. */
    public static double m_14109_(double a, double b) {
        double r = a % b;
        return r < 0 ? r + b : r;
    }
}
