/*
 * Renders a square, top-down colour image of the level field around (cx, cz). Each pixel samples
 * field.pure at its centre and takes its colour from the area level through a piecewise-linear
 * ramp. The same pass sums pixel positions per named, non-neutral pocket region. A second pass
 * draws a white cross at each origin and a label at the centroid of each region that covers enough
 * pixels. If that second pass fails, the plain raster is still returned.
 */
package co.elberio.LevelledWorld.field.export;

import co.elberio.LevelledWorld.field.Breakdown;
import co.elberio.LevelledWorld.field.LevelField;
import co.elberio.LevelledWorld.field.Origin;
import co.elberio.LevelledWorld.field.PocketKind;
import co.elberio.LevelledWorld.field.PocketSample;
import co.elberio.LevelledWorld.field.RegionName;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class HeatmapRenderer {

    /** level -> colour stops: green (low) to deep purple (high) */
    private static final int[][] STOPS = {
            {1, 46, 125, 50}, {4, 139, 195, 74}, {8, 255, 235, 59},
            {12, 255, 152, 0}, {16, 229, 57, 53}, {22, 170, 40, 160},
            {30, 74, 20, 140}};

    public static BufferedImage render(LevelField field, double cx, double cz, int radiusBlocks, double sampleY,
                                      int blocksPerPixel, List<Origin> origins,
                                      Function<String, String> words) {
        // Integer division sets the side length, with a floor of 1 pixel. For example, radius 1000
        // at 4 blocks per pixel gives 2000 / 4 = 500 pixels.
        int size = Math.max(1, (2 * radiusBlocks) / blocksPerPixel);
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        double minX = cx - radiusBlocks, minZ = cz - radiusBlocks;

        // one pure pass fills the raster and accumulates pixel centroids per region
        Map<Long, double[]> centroids = new HashMap<>(); // id -> {sumPx, sumPy, count}
        Map<Long, RegionName> names = new HashMap<>();
        Map<Long, PocketKind> kinds = new HashMap<>();
        for (int py = 0; py < size; py++) {
            // Samples at the pixel centre. With 4 blocks per pixel, row 0 samples minZ + 2.
            double wz = minZ + (py + 0.5) * blocksPerPixel;
            for (int px = 0; px < size; px++) {
                double wx = minX + (px + 0.5) * blocksPerPixel;
                Breakdown b = field.pure(wx, sampleY, wz);
                img.setRGB(px, py, colour(b.area()));
                PocketSample s = b.pocketSample();
                // Only pockets with a name and a non-NEUTRAL kind add to a centroid, so only they
                // can be labelled.
                if (s.name() != null && s.kind() != PocketKind.NEUTRAL) {
                    double[] c = centroids.computeIfAbsent(s.regionId(), k -> new double[3]);
                    c[0] += px;
                    c[1] += py;
                    c[2] += 1;
                    // The first name seen for a region id is the one that is kept.
                    names.putIfAbsent(s.regionId(), s.name());
                    kinds.putIfAbsent(s.regionId(), s.kind());
                }
            }
        }

        // overlay pass, best-effort: any failure here still returns the raster
        Graphics2D g = img.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            for (Origin o : origins) {
                // Projects world coordinates onto the raster, so an origin at minX lands on pixel
                // 0. Any part of the cross outside the image is clipped by Graphics2D.
                int px = (int) Math.round((o.x() - minX) / blocksPerPixel);
                int py = (int) Math.round((o.z() - minZ) / blocksPerPixel);
                g.drawLine(px - 6, py, px + 6, py);
                g.drawLine(px, py - 6, px, py + 6);
            }
            drawLabels(g, centroids, names, kinds, words, size);
        } catch (Throwable ignored) {
            // the raster stands
        } finally {
            // Releases the graphics context whether or not the overlay succeeded.
            g.dispose();
        }
        return img;
    }

    private static void drawLabels(Graphics2D g, Map<Long, double[]> centroids, Map<Long, RegionName> names,
                                   Map<Long, PocketKind> kinds, Function<String, String> words,
                                   int size) {
        // The font grows with the image. Size 1800 gives 20, and anything under 900 stays at 10.
        g.setFont(new Font("SansSerif", Font.BOLD, Math.max(10, size / 90)));
        // A region needs at least max(60, size²/2500) pixels to get a label. Size 500 gives 100
        // pixels, while size 300 gives 36, so the floor of 60 applies.
        int minPixels = Math.max(60, (size * size) / 2500);
        for (Map.Entry<Long, double[]> en : centroids.entrySet()) {
            double[] c = en.getValue();
            if (c[2] < minPixels) continue;
            RegionName n = names.get(en.getKey());
            String text = words.apply(n.prefixKey()) + " " + words.apply(n.suffixKey());
            // The centroid is the mean pixel position, truncated to an int.
            int tx = (int) (c[0] / c[2]);
            int ty = (int) (c[1] / c[2]);
            g.setColor(new Color(0, 0, 0, 170));
            // A translucent black copy is drawn one pixel right and down, and the white text goes
            // on top. Both are shifted left by three pixels per character.
            g.drawString(text, tx - text.length() * 3 + 1, ty + 1);
            g.setColor(Color.WHITE);
            g.drawString(text, tx - text.length() * 3, ty);
        }
    }

    /**
     * Level 0 or below maps to black, and level 1 or below to the first stop. Higher levels are
     * interpolated between the first stop at or above them and the one before it. For example,
     * level 10 lies between stops 8 and 12 with t = 0.5, giving (255, 194, 30). Levels above 30
     * take the last stop.
     */
    public static int colour(int level) {
        if (level <= 0) return 0;
        if (level <= STOPS[0][0]) return rgb(STOPS[0][1], STOPS[0][2], STOPS[0][3]);
        for (int i = 1; i < STOPS.length; i++) {
            if (level <= STOPS[i][0]) {
                double t = (level - STOPS[i - 1][0]) / (double) (STOPS[i][0] - STOPS[i - 1][0]);
                int r = lerp(STOPS[i - 1][1], STOPS[i][1], t);
                int gr = lerp(STOPS[i - 1][2], STOPS[i][2], t);
                int b = lerp(STOPS[i - 1][3], STOPS[i][3], t);
                return rgb(r, gr, b);
            }
        }
        int[] last = STOPS[STOPS.length - 1];
        return rgb(last[1], last[2], last[3]);
    }

    private static int lerp(int a, int b, double t) {
        // Rounds half up, so lerp(59, 0, 0.5) gives 30.
        return (int) Math.round(a + (b - a) * t);
    }

    private static int rgb(int r, int g, int b) {
        // Packs the components as 0xRRGGBB with no alpha, matching TYPE_INT_RGB. Each component
        // must be between 0 and 255.
        return (r << 16) | (g << 8) | b;
    }

    private HeatmapRenderer() {}
}
