/*
 * Tests LevelFields.create and the LevelField it returns. A level is a base plus a distance ramp,
 * gated by a mask around the nearest origin, plus a depth spline in y and a pocket offset from
 * Voronoi cells or fBm noise. The total is then capped, floored and kept at 1 or more. HALF
 * returns 0.5 for every draw and ZERO gives flat noise, so every part can be traced by hand.
 * profile builds a DimensionProfile with the given Voronoi kinds and fixed fBm settings. pure
 * returns a Breakdown of the parts; areaLevel and breakdown also take a biome offset and a floor.
 */
package co.elberio.LevelledWorld.field;

import static org.junit.jupiter.api.Assertions.*;

import co.elberio.LevelledWorld.field.DepthSpline.Anchor;
import co.elberio.LevelledWorld.field.DepthSpline.Spec;
import co.elberio.LevelledWorld.field.DimensionProfile.Mask;
import co.elberio.LevelledWorld.field.DimensionProfile.OriginMode;
import co.elberio.LevelledWorld.field.LevelFields.PocketMode;
import co.elberio.LevelledWorld.field.VoronoiPockets.KindSpec;
import java.util.List;
import org.junit.jupiter.api.Test;

class LevelFieldTest {

    /**
     * A ramp that adds nothing, for tests where distance should not matter.
     */
    static final DistanceRamp NO_RAMP = new DistanceRamp(0, 1, 0, 0, 0);
    /**
     * A mask from 0 to 1 with no wobble, fully open past one block.
     */
    static final Mask OPEN = new Mask(0, 1, 0);
    static final FieldRandom HALF = (g, x, z, s) -> 0.5;
    static final LevelFields.NoiseFactory ZERO = k -> (x, z) -> 0.0;
    static final KindSpec NEUTRAL = new KindSpec(PocketKind.NEUTRAL, 1, 0, 0);

    static DimensionProfile profile(boolean enabled, double base, OriginMode origin, double scale,
            List<Spec> spline, Mask mask, DistanceRamp ramp, double warp, KindSpec... kinds) {
        return new DimensionProfile("test", enabled, base, origin, scale, spline, mask, ramp,
                new DimensionProfile.Pockets(new VoronoiPockets.Settings(100, warp, 100, 1, List.of(kinds)),
                        new FbmPockets.Settings(1000, 0, 100, 0, 2, 8, 0, 2, -4)));
    }

    static LevelField field(DimensionProfile p, int cap, List<Origin> origins, FieldRandom r) {
        // Fixes sea level 60, minimum y -60, Voronoi pockets and zero noise; the depth anchors
        // below resolve against these heights.
        return LevelFields.create(p, PocketMode.VORONOI, 60, -60, cap, origins, r, ZERO, RegionNames.defaults());
    }

    /** Base 1, mask 10..20, ramp easing 10 levels over 0..100, +5 per doubling, at most 30. */
    static LevelField rampField(OriginMode origin, double scale, int cap, List<Origin> origins) {
        return field(profile(true, 1, origin, scale, List.of(), new Mask(10, 20, 0),
                new DistanceRamp(0, 100, 10, 5, 30), 0, NEUTRAL), cap, origins, HALF);
    }

    @Test
    void distanceRampIsMaskedNearSpawnAndGrowsPerDoubling() {
        // WORLD_ZERO measures from (0, 0) and ignores the listed origin at (500, 500).
        LevelField f = rampField(OriginMode.WORLD_ZERO, 1, 100, List.of(new Origin(500, 500)));
        Breakdown mid = f.pure(0, 64, 15); // mask half open, ramp 10 · smoothstep(0, 100, 15)
        assertEquals(0.5, mid.mask(), 1e-12);
        // smoothstep at t = 0.15 is 0.0225 · (3 − 0.3) = 0.06075, and 10 times that is 0.6075. The
        // half-open mask then halves it to 0.30375.
        assertEquals(0.6075, mid.rampBeforeMask(), 1e-12);
        assertEquals(0.30375, mid.ramp(), 1e-12);
        assertEquals(25.0, f.pure(-800, 64, 0).ramp(), 1e-9); // 10 + 5 · log2(800 / 100)
        // At 3200 blocks the ramp is 10 + 5 · log2(32) = 35, held at 30. Adding base 1 gives 31,
        // well under the cap of 100.
        assertEquals(31, f.areaLevel(0, 64, 3200, 0, 0)); // ramp 35 held at 30
        // Scale 2 doubles the measured distance, so x = 100 reads as 200.
        assertEquals(200.0, rampField(OriginMode.WORLD_ZERO, 2, 100, List.of()).pure(100, 0, 0).distance(), 1e-9);
        // SPAWN_ANCHOR measures from the nearest origin. (0, 2000) is its own origin, at distance
        // 0. (0, 0) is 1000 and 2000 from the two origins and takes the nearer 1000.
        LevelField two = rampField(OriginMode.SPAWN_ANCHOR, 1, 100, List.of(new Origin(1000, 0), new Origin(0, 2000)));
        assertEquals(0.0, two.pure(0, 0, 2000).distance());
        assertEquals(1000.0, two.pure(0, 0, 0).distance(), 1e-9);
        assertEquals(0.0, two.pure(1005, 0, 0).ramp()); // the nearer origin's mask (0) wins
    }

    @Test
    void coordinatesAreSanitisedAndAreaIsCappedThenFloored() {
        LevelField f = rampField(OriginMode.WORLD_ZERO, 1, 20, List.of());
        // NaN x and z are read as 0.
        assertEquals(f.pure(0, 0, 300), f.pure(Double.NaN, Double.NaN, 300));
        // Distance is held at 30,000,000 blocks however far out the coordinate lies.
        assertEquals(30_000_000.0, f.pure(1e12, 0, 0).distance());
        assertEquals(20, f.areaLevel(3200, 0, 0, 0, 0)); // raw 31, cap 20
        // Base 1 plus a biome offset of 2.6 is 3.6, which comes out as level 4.
        assertEquals(4, f.areaLevel(0, 0, 0, 2.6, 0)); // biome offset adds
        assertEquals(1, f.areaLevel(0, 0, 0, Double.NaN, 0));
        assertEquals(1, f.areaLevel(0, 0, 0, -50, 0)); // never below 1
        // A floor of 7 lifts level 1 to 7, and a negative floor reads as 0. A floor above the cap
        // of 20 still gives 20.
        assertEquals(7, f.areaLevel(0, 0, 0, 0, 7));
        assertEquals(0, f.breakdown(0, 0, 0, 0, -3).floor());
        assertEquals(20, f.areaLevel(0, 0, 0, 0, 80)); // the cap wins over the floor
        // A cap of 0 is refused at creation.
        assertThrows(IllegalArgumentException.class, () -> rampField(OriginMode.WORLD_ZERO, 1, 0, List.of()));
        LevelField off = field(profile(false, 5, OriginMode.WORLD_ZERO, 1, List.of(), OPEN, NO_RAMP, 0, NEUTRAL),
                50, List.of(), HALF);
        // A disabled profile always returns the shared UNLEVELLED breakdown.
        assertSame(Breakdown.UNLEVELLED, off.pure(1000, 0, 0));
    }

    @Test
    void maskWobblePhasesComeFromTheTwoMaskDraws() {
        // phase1 = 2π·0.25 (slot 0), phase2 = 2π·0.75 (slot 1): k(0) = 1 + 0.5·(0.6 − 0.4) = 1.1, edges 110..220
        FieldRandom r = (g, x, z, s) -> !g.equals("mask") ? 0.0 : s == 0 ? 0.25 : s == 1 ? 0.75 : 0.0;
        LevelField f = field(profile(true, 1, OriginMode.WORLD_ZERO, 1, List.of(), new Mask(100, 200, 0.5),
                NO_RAMP, 0, NEUTRAL), 50, List.of(), r);
        // The mask is 0 at the inner edge 110, 0.5 halfway at 165 and 1 at the outer edge 220.
        assertEquals(0.0, f.pure(110, 0, 0).mask(), 1e-9);
        assertEquals(0.5, f.pure(165, 0, 0).mask(), 1e-9);
        assertEquals(1.0, f.pure(220, 0, 0).mask(), 1e-9);
    }

    static LevelField depthField(List<Spec> spline, boolean lenient) {
        // Base 0 and an open field with no ramp leave depth as the only source of level; the two
        // trailing arguments select the longer create form.
        return LevelFields.create(profile(true, 0, OriginMode.WORLD_ZERO, 1, spline, OPEN, NO_RAMP, 0, NEUTRAL),
                PocketMode.VORONOI, 60, -60, 50, List.of(), HALF, ZERO, RegionNames.defaults(), 64, lenient);
    }

    @Test
    void depthSplineResolvesAnchorsAndInterpolates() {
        // sea level 60 -> add 0, absolute 0 -> add 4, min y -60 -> add 12; given out of order
        LevelField f = depthField(List.of(new Spec(0, Anchor.MIN_Y, 12), new Spec(0, Anchor.SEA_LEVEL, 0),
                new Spec(0, Anchor.ABSOLUTE, 4)), false);
        // Above sea level the add is 0. y 30 is halfway from 60 to 0, so it gets 2, and y -30 is
        // halfway from 0 to -60, so it gets 8. Below the minimum y the last add, 12, holds.
        assertEquals(0.0, f.pure(0, 100, 0).depth());
        assertEquals(2.0, f.pure(0, 30, 0).depth(), 1e-12);
        assertEquals(8.0, f.pure(0, -30, 0).depth(), 1e-12);
        assertEquals(12.0, f.pure(0, -200, 0).depth());
        assertEquals(4.0, f.pure(0, Double.NaN, 0).depth()); // NaN y reads as y 0
        // Base 0 plus depth 8 gives area 8.
        assertEquals(8, f.areaLevel(0, -30, 0, 0, 0));
        // an infinite add makes the sum non-finite, which falls back to the base
        Breakdown inf = depthField(List.of(new Spec(0, Anchor.ABSOLUTE, Double.POSITIVE_INFINITY)), false).pure(0, 0, 0);
        // raw falls back to base 0, and the area is raised to the minimum of 1.
        assertEquals(0.0, inf.raw());
        assertEquals(1, inf.area());
    }

    @Test
    void depthSplineDuplicateHeightsThrowOrKeepTheLargestAdd() {
        // Three of these points resolve to height 60: absolute 60, sea level + 0 and min y + 120
        // (−60 + 120). Absolute 0 is the fourth point.
        List<Spec> dup = List.of(new Spec(60, Anchor.ABSOLUTE, 1), new Spec(0, Anchor.SEA_LEVEL, 5),
                new Spec(120, Anchor.MIN_Y, 3), new Spec(0, Anchor.ABSOLUTE, 0));
        assertThrows(IllegalArgumentException.class, () -> depthField(dup, false));
        LevelField lenient = depthField(dup, true);
        // Lenient mode keeps add 5, the largest of 1, 5 and 3 at height 60. y 30 lies halfway to
        // the point at 0 with add 0, giving 2.5.
        assertEquals(5.0, lenient.pure(0, 60, 0).depth());
        assertEquals(2.5, lenient.pure(0, 30, 0).depth(), 1e-12);
        // A NaN height is refused even in lenient mode.
        assertThrows(IllegalArgumentException.class,
                () -> depthField(List.of(new Spec(Double.NaN, Anchor.ABSOLUTE, 1)), true));
    }

    /** Sites at cell centres; cell (0,0) is neutral, every other cell HOT with drop 4; "warp/x" is 1. */
    static LevelField voronoiField(double warp) {
        // Slot 2 chooses the kind. With weights 1 and 3 over a total of 4, a draw of 0.1 scales to
        // 0.4 and lands in NEUTRAL, while 0.5 scales to 2.0 and lands in HOT.
        FieldRandom r = (g, i, j, s) -> s == 2 ? (i == 0 && j == 0 ? 0.1 : 0.5) : s == 4 ? 0.0 : s == 5 ? 0.99 : 0.5;
        return LevelFields.create(profile(true, 1, OriginMode.WORLD_ZERO, 1, List.of(), OPEN, NO_RAMP, warp,
                        NEUTRAL, new KindSpec(PocketKind.HOT, 3, 2, 6)), PocketMode.VORONOI, 60, -60, 50, List.of(), r,
                k -> k.equals("warp/x") ? (x, z) -> 1.0 : (x, z) -> 0.0, RegionNames.defaults());
    }

    @Test
    void voronoiPocketsPickWeightedKindsNamesAndBlendAtBorders() {
        LevelField f = voronoiField(0);
        // (150, 50) is the centre of cell (1, 0), so its site is nearest and the kind is HOT. Area
        // 5 is base 1 plus offset 4.
        Breakdown hot = f.pure(150, 0, 50);
        PocketSample s = hot.pocketSample();
        assertEquals(PocketKind.HOT, s.kind());
        assertEquals(4.0, s.offset(), 1e-9);
        // The region id holds cell x in the high 32 bits and z in the low 32. Cell (1, 0) gives 1
        // << 32, and cell (0, −1) gives 0xFFFFFFFF, the low bits of −1.
        assertEquals(1L << 32, s.regionId());
        assertEquals(new RegionName("levelledworld.region.hot.prefix.0", "levelledworld.region.hot.suffix.7"), s.name());
        assertEquals(5, hot.area());
        assertEquals(0xFFFF_FFFFL, f.pure(50, 0, -50).pocketSample().regionId()); // cell (0, -1)
        // The neutral cell carries no region name.
        assertNull(f.pure(50, 0, 50).pocketSample().name()); // the neutral cell
        // on the border between the neutral and a hot site both weigh 1; the tie goes to the first visited
        Breakdown border = f.pure(100, 0, 50);
        // x = 100 is halfway between the neutral and hot sites, so offsets 0 and 4 average to 2.
        assertEquals(2.0, border.pocket(), 1e-9);
        assertEquals(PocketKind.NEUTRAL, border.pocketSample().kind());
        // the x warp moves (60, 50) by the amplitude to (110, 50), inside the hot cell (1, 0)
        assertEquals(1L << 32, voronoiField(50).pure(60, 0, 50).pocketSample().regionId());
    }

    @Test
    void fbmPocketsAreMeasuredInSigmaUnits() {
        // 0.2 across the sigma grid (x >= 0), so sigma = 0.35 and n = 1 there; ±0.4 far west gives n = ±2
        DimensionProfile p = profile(true, 1, OriginMode.WORLD_ZERO, 1, List.of(), OPEN, NO_RAMP, 0, NEUTRAL);
        for (double far : new double[]{0.4, -0.4}) {
            LevelField f = LevelFields.create(p, PocketMode.FBM, 60, -60, 50, List.of(), HALF,
                    k -> k.equals("fbm") ? (u, v) -> (u < -1 ? far : 0.2) : (u, v) -> 0.0, RegionNames.defaults());
            PocketSample near = f.pure(0, 0, 0).pocketSample();
            assertEquals(4.0, near.offset(), 1e-9); // hotAdd 8 · smoothstep(0, 2, 1)
            assertEquals(PocketKind.HOT, near.kind());
            PocketSample west = f.pure(-100_000, 0, 0).pocketSample();
            // Far west, n = 2 gives the full hot add of 8, while n = −2 gives −4 and the SANCTUARY
            // kind.
            assertEquals(far > 0 ? 8.0 : -4.0, west.offset(), 1e-9);
            assertEquals(far > 0 ? PocketKind.HOT : PocketKind.SANCTUARY, west.kind());
        }
    }
}
