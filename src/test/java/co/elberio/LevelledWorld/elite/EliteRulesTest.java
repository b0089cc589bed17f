/*
 * Tests the pure elite rules. chance scales a spawn chance by area level, with a minimum level and
 * a cap. roll turns two uniform draws into an optional rank. pick draws affixes by weight from a
 * pool filtered by area level and entity. draws feeds fixed values in order so each pick can be
 * traced exactly. POOL mixes weights, a clash, an area gate and an exclusion.
 */
package co.elberio.LevelledWorld.elite;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.DoubleSupplier;
import java.util.stream.DoubleStream;
import org.junit.jupiter.api.Test;

class EliteRulesTest {

    static Affix affix(String id, int weight, int minArea, Set<String> exclude, Set<String> incompatible) {
        return new Affix(id, id, 0xFFFFFF, weight, minArea, exclude, incompatible, List.of());
    }

    static final Affix A = affix("a", 1, 0, Set.of(), Set.of());
    static final Affix B = affix("b", 3, 0, Set.of(), Set.of());
    static final Affix C = affix("c", 1, 0, Set.of(), Set.of("a"));
    static final Affix D = affix("d", 1, 10, Set.of(), Set.of());
    static final Affix E = affix("e", 1, 0, Set.of("minecraft:zombie"), Set.of());
    static final List<Affix> POOL = List.of(A, B, C, D, E);

    /**
     * Returns the values in the given order, and asking past the end throws. A test therefore also
     * pins how many draws pick may take.
     */
    static DoubleSupplier draws(double... values) {
        Iterator<Double> it = DoubleStream.of(values).boxed().iterator();
        return it::next;
    }

    @Test
    void chanceAndRankRolls() {
        // chance is 0 below the minimum level 10 and the base 0.05 at it. Each level above adds
        // 0.01, so 12 gives 0.07, and the result is held at 0.2.
        assertEquals(0.0, EliteRules.chance(9, 10, 0.05, 0.01, 0.2));
        assertEquals(0.05, EliteRules.chance(10, 10, 0.05, 0.01, 0.2));
        assertEquals(0.07, EliteRules.chance(12, 10, 0.05, 0.01, 0.2), 1e-12);
        assertEquals(0.2, EliteRules.chance(40, 10, 0.05, 0.01, 0.2));
        // A first draw below the champion chance 0.1 gives a champion whatever the second draw.
        // Otherwise a second draw below 0.5 gives an elite. Both comparisons are strict, so draws
        // equal to the chances give no rank.
        assertEquals(Optional.of(Rank.CHAMPION), EliteRules.roll(0.1, 0.5, 0.05, 0.9));
        assertEquals(Optional.of(Rank.CHAMPION), EliteRules.roll(0.1, 0.5, 0.05, 0.0));
        assertEquals(Optional.of(Rank.ELITE), EliteRules.roll(0.1, 0.5, 0.2, 0.3));
        assertEquals(Optional.empty(), EliteRules.roll(0.1, 0.5, 0.1, 0.5));
    }

    @Test
    void pickIsWeightedAndDropsRepeatsAndClashes() {
        // draw 0.5 of total 5 lands in B (1..4); then A; C clashes with A, so the list ends short
        assertEquals(List.of(B, A), EliteRules.pick(POOL, "minecraft:zombie", 5, 3, draws(0.5, 0.1)));
        // C first removes A, which C lists as incompatible
        assertEquals(List.of(C, B), EliteRules.pick(POOL, "minecraft:zombie", 5, 3, draws(0.9, 0.0)));
        // A request for zero affixes returns an empty list without drawing.
        assertEquals(List.of(), EliteRules.pick(POOL, "minecraft:zombie", 5, 0, draws()));
    }

    @Test
    void pickFiltersByAreaAndEntityAndFallsBackToLastOnZeroWeights() {
        // At area 9 the area gate removes D and the zombie exclusion removes E. A draw of 0 takes
        // the first remaining affix, A, which removes C, and then B. The list ends at two, short
        // of the nine asked for.
        assertEquals(List.of(A, B), EliteRules.pick(POOL, "minecraft:zombie", 9, 9, draws(0, 0, 0)));
        // A skeleton at area 10 keeps D and E, so draws of 0 take A, B, D and E in pool order,
        // with C removed once A is picked.
        assertEquals(List.of(A, B, D, E), EliteRules.pick(POOL, "minecraft:skeleton", 10, 9, draws(0, 0, 0, 0, 0)));
        Affix z1 = affix("z1", 0, 0, Set.of(), Set.of());
        Affix z2 = affix("z2", 0, 0, Set.of(), Set.of());
        // With all weights zero, each draw falls to the last candidate, so z2 is picked before z1.
        assertEquals(List.of(z2, z1), EliteRules.pick(List.of(z1, z2), "x", 1, 2, draws(0.3, 0.3)));
    }
}
