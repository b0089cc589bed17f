// Stand-in for Minecraft's SimplexNoise: 2-D simplex noise over a permutation shuffled by a random source.
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.RandomSource;

public class SimplexNoise {
    private static final double F2 = 0.5 * (Math.sqrt(3.0) - 1.0);
    private static final double G2 = (3.0 - Math.sqrt(3.0)) / 6.0;
    // 12 gradient directions, using their x and y parts
    private static final int[][] GRAD = {
            {1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {0, 1}, {0, -1}};

    private final int[] perm = new int[512];
    private final double xo;
    private final double yo;

    public SimplexNoise(RandomSource random) {
        // a random offset, so two noises from different sources differ even near the origin
        xo = random.m_188500_() * 256.0;
        yo = random.m_188500_() * 256.0;
        int[] p = new int[256];
        for (int i = 0; i < 256; i++) p[i] = i;
        // Minecraft shuffles upward, drawing nextInt(256 - i) for each i from 0, so the same
        // source gives a different table here than in the game.
        for (int i = 255; i > 0; i--) { // Fisher-Yates
            int j = random.m_188503_(i + 1);
            int t = p[i];
            p[i] = p[j];
            p[j] = t;
        }
        for (int i = 0; i < 512; i++) perm[i] = p[i & 255];
    }

    /** Noise at (x, y), roughly in [-1, 1]. */
    public double m_75464_(double x, double y) {
        x += xo;
        y += yo;
        // skew to the simplex grid and find the cell
        double s = (x + y) * F2;
        int i = (int) Math.floor(x + s);
        int j = (int) Math.floor(y + s);
        double t = (i + j) * G2;
        double x0 = x - (i - t);
        double y0 = y - (j - t);
        // which of the two triangles of the cell
        int i1 = x0 > y0 ? 1 : 0;
        int j1 = 1 - i1;
        double x1 = x0 - i1 + G2;
        double y1 = y0 - j1 + G2;
        double x2 = x0 - 1.0 + 2.0 * G2;
        double y2 = y0 - 1.0 + 2.0 * G2;
        int ii = i & 255;
        int jj = j & 255;
        double n0 = corner(perm[ii + perm[jj]] % 12, x0, y0);
        double n1 = corner(perm[ii + i1 + perm[jj + j1]] % 12, x1, y1);
        double n2 = corner(perm[ii + 1 + perm[jj + 1]] % 12, x2, y2);
        // scaled so the result spans about [-1, 1]
        return 70.0 * (n0 + n1 + n2);
    }

    private static double corner(int g, double x, double y) {
        double t = 0.5 - x * x - y * y;
        if (t < 0) return 0.0;
        t *= t;
        return t * t * (GRAD[g][0] * x + GRAD[g][1] * y);
    }
}
