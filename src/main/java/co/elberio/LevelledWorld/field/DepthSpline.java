package co.elberio.LevelledWorld.field;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A piecewise-linear level add over absolute y. Anchored heights are converted to
 * absolute y when the spline is resolved.
 */
public final class DepthSpline {

    /** The coordinate frame a height resolves against. */
    public enum Anchor { ABSOLUTE, SEA_LEVEL, MIN_Y }

    /** One spline point: a height in an anchor frame, and the add at it. */
    public record Spec(double y, Anchor anchor, double add) {}

    private final double[] ys; // resolved absolute y, descending
    /**
     * adds[i] is the add at ys[i], and both arrays have the same length.
     */
    private final double[] adds;

    private DepthSpline(double[] ys, double[] adds) {
        this.ys = ys;
        this.adds = adds;
    }

    /** The empty spline: zero depth term everywhere. */
    public static final DepthSpline FLAT = new DepthSpline(new double[0], new double[0]);

    /**
     * Resolve anchors against the dimension's sea level and minimum y and validate: NaN
     * points and duplicate heights after resolution throw.
     */
    public static DepthSpline resolve(List<Spec> specs, int seaLevel, int minY) {
        return resolve(specs, seaLevel, minY, false);
    }

    /**
     * Resolve like {@link #resolve(List, int, int)}, but keep only the first point
     * (the one with the larger add) at a duplicate height instead of throwing. NaN
     * points still throw.
     */
    public static DepthSpline resolveLenient(List<Spec> specs, int seaLevel, int minY) {
        return resolve(specs, seaLevel, minY, true);
    }

    private static DepthSpline resolve(List<Spec> specs, int seaLevel, int minY, boolean lenient) {
        List<double[]> points = new ArrayList<>();
        for (Spec s : specs) {
            // Example: a SEA_LEVEL point at y -10 with sea level 63 resolves to 53.
            double y = switch (s.anchor()) {
                case ABSOLUTE -> s.y();
                case SEA_LEVEL -> seaLevel + s.y();
                case MIN_Y -> minY + s.y();
            };
            // Only NaN is rejected; infinite heights or adds pass.
            if (Double.isNaN(y) || Double.isNaN(s.add())) {
                throw new IllegalArgumentException("Depth spline point has a NaN value");
            }
            points.add(new double[]{y, s.add()});
        }
        // Points are sorted by height descending, then by add descending. At equal heights the
        // larger add comes first, and that is the point lenient mode keeps.
        points.sort(Comparator.<double[]>comparingDouble(p -> p[0]).reversed()
                .thenComparing(Comparator.<double[]>comparingDouble(p -> p[1]).reversed()));
        for (int i = 1; i < points.size(); i++) {
            // This is exact equality, so heights that differ by any fraction are both kept.
            if (points.get(i)[0] == points.get(i - 1)[0]) {
                if (!lenient) {
                    throw new IllegalArgumentException("Depth spline has two points at y "
                            + points.get(i)[0]);
                }
                // Stepping back compares the next point with the kept one, so three equal heights
                // collapse to one.
                points.remove(i--);
            }
        }
        double[] ys = new double[points.size()];
        double[] adds = new double[points.size()];
        for (int i = 0; i < ys.length; i++) {
            ys[i] = points.get(i)[0];
            adds[i] = points.get(i)[1];
        }
        return new DepthSpline(ys, adds);
    }

    /**
     * The add at an absolute y: flat beyond the endpoints, linear between. A NaN height
     * returns the top point's add.
     */
    public double at(double y) {
        int n = ys.length;
        if (n == 0) return 0.0;
        if (Double.isNaN(y)) return adds[0];
        if (y >= ys[0]) return adds[0];    // above (and at) the top point: flat
        if (y <= ys[n - 1]) return adds[n - 1];
        // Example: points (64, 0) and (0, 10). At y 32, t is 0.5 and the add is 10 + 0.5 * (0 -
        // 10) = 5.
        for (int i = 1; i < n; i++) {
            if (y >= ys[i]) { // between point i and the one above
                double t = (y - ys[i]) / (ys[i - 1] - ys[i]);
                return adds[i] + t * (adds[i - 1] - adds[i]);
            }
        }
        return adds[n - 1];
    }

    public int size() {
        return ys.length;
    }
}
