/*
 * Unit tests for Curve lookups and StatProfile.evaluate, checked against numbers worked out by
 * hand. profile(id) builds one fixed profile whose curve-based scalings all name the same curve
 * id, so every lookup goes through one function. A test then evaluates a pair of levels through
 * that function. The result is the curve value at the first level divided by the curve value at
 * the second. That ratio is raised to an exponent and held inside limits, or the result falls back
 * to neutral values when the numbers stop being finite.
 */
package co.elberio.LevelledWorld.level;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.function.Function;
import org.junit.jupiter.api.Test;

class StatProfileTest {

    /**
     * The table starts at level 1, so at(1)=10, at(2)=20, at(3)=40 and at(4)=80; past the table
     * each level adds 10.
     */
    static final Curve HP = new Curve(1, new double[]{10, 20, 40, 80}, 10);

    /**
     * Both Scaling entries take the same curve id, so one map entry or one function serves every
     * lookup a test makes.
     */
    static StatProfile profile(String curve) {
        return new StatProfile(new StatProfile.Scaling(curve, 1.0, 3.0),
                new StatProfile.Scaling(curve, 0.5, 10, 0.5, 0.1),
                new StatProfile.PerDelta(0.5, 4), new StatProfile.Toughness(2, 1.5, 10),
                new StatProfile.Speed(0.1, 0.15), new StatProfile.PerDelta(0.2, 1),
                new StatProfile.PerDelta(4, 6), false);
    }

    @Test
    void curveReadsTableClampsBelowAndExtrapolates() {
        Curve c = new Curve(1, new double[]{2, 4, 6}, 1.5);
        // Levels below first_level clamp to the first value, so both -3 and 1 read 2.
        assertEquals(2, c.at(-3));
        assertEquals(2, c.at(1));
        assertEquals(4, c.at(2));
        assertEquals(6, c.at(3));
        // Past the table the value grows linearly from the last entry: at(5) = 6 + (5 - 3) × 1.5 =
        // 9.
        assertEquals(9, c.at(5));
        // Four tables are rejected: empty, a lone 0, one holding NaN, and one that falls from 3 to
        // 2.
        for (double[] bad : new double[][]{{}, {0}, {1, Double.NaN}, {3, 2}}) {
            assertThrows(IllegalArgumentException.class, () -> new Curve(1, bad, 0));
        }
        // A negative extrapolation step is rejected even with a valid table.
        assertThrows(IllegalArgumentException.class, () -> new Curve(1, new double[]{1}, -1));
    }

    @Test
    void evaluateScalesAboveAndBelowNatural() {
        StatProfile p = profile("hp");
        Function<String, Curve> curves = Map.of("hp", HP)::get;
        // When both levels are equal, the result must be neutral without reading any curve; the
        // throwing lambda fails the test if a lookup happens.
        assertEquals(new StatProfile.Checked(StatProfile.Values.NEUTRAL, false),
                p.evaluate(7, 7, id -> { throw new AssertionError("no lookup at natural"); }));

        StatProfile.Values up = p.evaluate(3, 1, curves).values();
        assertEquals(3.0, up.healthMultiplier()); // (40/10)^1 capped at 3
        assertEquals(2.0, up.damageMultiplier(), 1e-12); // (40/10)^0.5
        assertEquals(1.0, up.armor());
        assertEquals(1.5, up.toughness()); // one level above max(natural 1, 2)
        assertEquals(0.15, up.speedFraction());
        assertEquals(0.4, up.knockbackResistance());
        assertEquals(6.0, up.followRange());

        // Going down, the ratio is at(1)/at(4) = 10/80 = 0.125, and its square root is the damage
        // multiplier. Armor and follow range drop to 0 below natural.
        StatProfile.Checked down = p.evaluate(1, 4, curves);
        assertFalse(down.sanitized());
        assertEquals(0.25, down.values().healthMultiplier()); // 10/80 floored at 0.25
        assertEquals(Math.sqrt(0.125), down.values().damageMultiplier(), 1e-12);
        assertEquals(0.0, down.values().armor());
        assertEquals(0.0, down.values().followRange());
    }

    @Test
    void infiniteRatiosClampAndNaNRatiosSanitise() {
        // at(3) and at(4) overflow to infinity
        Function<String, Curve> curves = id -> new Curve(1, new double[]{1e308}, 1e308);
        // The numerator is infinite and the denominator finite, so the ratio is infinite; it is
        // held at the caps 3 and 10, with no sanitising.
        StatProfile.Checked inf = profile("big").evaluate(3, 1, curves);
        assertFalse(inf.sanitized());
        assertEquals(3.0, inf.values().healthMultiplier());
        assertEquals(10.0, inf.values().damageMultiplier());
        // With both levels past the table, infinity over infinity is NaN, so the whole result
        // falls back to neutral with sanitized set. Swapping the levels does the same.
        assertEquals(new StatProfile.Checked(StatProfile.Values.NEUTRAL, true), profile("big").evaluate(4, 3, curves));
        assertEquals(new StatProfile.Checked(StatProfile.Values.NEUTRAL, true), profile("big").evaluate(3, 4, curves));
    }
}
