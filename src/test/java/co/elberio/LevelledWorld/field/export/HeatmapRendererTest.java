/*
 * Tests HeatmapRenderer. colour maps an area level to an RGB value by interpolating between fixed
 * stops. render samples a LevelField at each pixel's centre over a square around a point. The
 * field has no pockets or mask and a steep ramp from an off-centre origin, so levels vary across
 * the image. That lets each pixel be checked against a direct pure call.
 */
package co.elberio.LevelledWorld.field.export;

import static org.junit.jupiter.api.Assertions.*;

import co.elberio.LevelledWorld.field.*;
import co.elberio.LevelledWorld.field.DimensionProfile.OriginMode;
import java.awt.image.BufferedImage;
import java.util.List;
import org.junit.jupiter.api.Test;

class HeatmapRendererTest {

    @Test
    void colourInterpolatesBetweenStops() {
        // Levels 0 and below map to black, and from 30 up the last stop holds; 6, halfway between
        // the stops at 4 and 8, averages each channel.
        assertEquals(0, HeatmapRenderer.colour(0));
        assertEquals(0, HeatmapRenderer.colour(-5));
        assertEquals(0x2E7D32, HeatmapRenderer.colour(1)); // (46, 125, 50)
        assertEquals(0xC5D743, HeatmapRenderer.colour(6)); // (197, 215, 67), halfway from 4 to 8
        assertEquals(0xFFEB3B, HeatmapRenderer.colour(8));
        assertEquals(0x4A148C, HeatmapRenderer.colour(30));
        assertEquals(0x4A148C, HeatmapRenderer.colour(99));
    }

    @Test
    void pixelsTakeTheColourOfTheLevelAtTheirCentre() {
        // base 1 plus up to 20 levels over 64 blocks from an origin at (40, 0): varies differently along x and z
        DimensionProfile p = new DimensionProfile("test", true, 1, OriginMode.SPAWN_ANCHOR, 1, List.of(),
                new DimensionProfile.Mask(0, 1, 0), new DistanceRamp(0, 64, 20, 0, 20),
                new DimensionProfile.Pockets(
                        new VoronoiPockets.Settings(100, 0, 100, 1,
                                List.of(new VoronoiPockets.KindSpec(PocketKind.NEUTRAL, 1, 0, 0))),
                        new FbmPockets.Settings(1000, 0, 100, 0, 2, 8, 0, 2, -4)));
        LevelField f = LevelFields.create(p, LevelFields.PocketMode.VORONOI, 63, -64, 100,
                List.of(new Origin(40, 0)), (g, x, z, s) -> 0.5, k -> (x, z) -> 0.0, RegionNames.defaults());

        // A 64-block reach around (0, 0) at 4 blocks per pixel gives 128 / 4 = 32 pixels a side.
        BufferedImage img = HeatmapRenderer.render(f, 0, 0, 64, 64, 4, List.of(), k -> k);
        assertEquals(32, img.getWidth());
        assertEquals(32, img.getHeight());
        // Pixel (26, 16) is centred at −64 + 26.5 · 4 = 42 and −64 + 16.5 · 4 = 2. That is about
        // 2.8 blocks from the origin, where the ramp is still below one level.
        assertEquals(HeatmapRenderer.colour(1), img.getRGB(26, 16) & 0xFFFFFF); // centre (42, 2), by the origin
        // Pixel (0, 0) is centred at (−62, −62), more than 64 blocks from the origin, so the ramp
        // is full: 1 + 20 = 21.
        assertEquals(HeatmapRenderer.colour(21), img.getRGB(0, 0) & 0xFFFFFF); // centre (-62, -62)
        for (int py = 0; py < 32; py++) {
            for (int px = 0; px < 32; px++) {
                int level = f.pure(-64 + (px + 0.5) * 4, 64, -64 + (py + 0.5) * 4).area();
                assertEquals(HeatmapRenderer.colour(level), img.getRGB(px, py) & 0xFFFFFF, px + "," + py);
            }
        }
        // Widths round down but never go below one: 200 / 3 gives 66, and 2 / 8 still gives 1.
        assertEquals(66, HeatmapRenderer.render(f, 0, 0, 100, 64, 3, List.of(), k -> k).getWidth());
        assertEquals(1, HeatmapRenderer.render(f, 0, 0, 1, 64, 8, List.of(), k -> k).getWidth());
    }
}
