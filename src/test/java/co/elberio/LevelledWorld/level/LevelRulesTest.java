/*
 * Tests the pure level rules. natural builds a Level record from an area value, offsets and an
 * elite bonus. spawner and minion derive a level from a source level. spread picks a level offset
 * by walking weights with a draw. outOfDepth gates a bonus and then rolls its size.
 */
package co.elberio.LevelledWorld.level;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class LevelRulesTest {

    @Test
    void naturalAddsEliteAfterRawAndClamps() {
        // Raw is the second argument plus the two offsets (8 + 1 + 0 = 9), and the elite bonus is
        // added after it (9 + 2 = 11). Only the final level is clamped to 1..50: raw 52 stays 52
        // while the level is 50, and raw −1 gives level 1. The flag is true in the two cases whose
        // first offset is −1.
        assertEquals(new LevelRules.Level(11, false, 9), LevelRules.natural(10, 8, 1, 0, 2, 50));
        assertEquals(new LevelRules.Level(7, true, 7), LevelRules.natural(10, 8, -1, 0, 0, 50));
        assertEquals(new LevelRules.Level(50, false, 52), LevelRules.natural(5, 48, 1, 3, 4, 50));
        assertEquals(new LevelRules.Level(1, true, -1), LevelRules.natural(5, 0, -1, 0, 0, 50));
    }

    @Test
    void spawnerAndMinionLevels() {
        // A spawner level moves from the first level toward the second by the factor. 10 + (4 −
        // 10) · 0.5 = 7, and 10 + (15 − 10) · 0.5 = 12.5 gives 12. Factor 1 takes the second level
        // outright, and the result is then clamped to 1 and the cap.
        assertEquals(7, LevelRules.spawner(10, 4, 0.5, 50));
        assertEquals(12, LevelRules.spawner(10, 15, 0.5, 50));
        assertEquals(30, LevelRules.spawner(10, 30, 1.0, 50));
        assertEquals(20, LevelRules.spawner(10, 30, 1.0, 20));
        assertEquals(1, LevelRules.spawner(3, -40, 1.0, 50));
        // Minion levels are likewise clamped to 1 and the cap.
        assertEquals(8, LevelRules.minion(10, 3, 50));
        assertEquals(1, LevelRules.minion(2, 1, 50));
        assertEquals(50, LevelRules.minion(60, 60, 50));
    }

    @Test
    void spreadWalksWeightsFromMinusOne() {
        // Weights map to offsets −1, 0 and 1 over a total of 4. A draw of 0.5 scales to 2, past
        // the share of 1 for −1, so it gives 0. A draw of 0.99 scales to 3.96, inside the last
        // share.
        List<Integer> w = List.of(1, 2, 1);
        assertEquals(-1, LevelRules.spread(w, 0.0, false, 0));
        assertEquals(0, LevelRules.spread(w, 0.5, false, 0));
        assertEquals(1, LevelRules.spread(w, 0.99, false, 0));
        assertEquals(1, LevelRules.spread(w, 1.0, false, 0)); // past the end: last offset
        assertEquals(0, LevelRules.spread(w, 0.99, true, 0)); // capped inside the mask
        assertEquals(1, LevelRules.spread(List.of(-5, 1, 1), 0.6, false, 9)); // negative weight counts as zero
        // No weights, or all zero, give offset 0.
        assertEquals(0, LevelRules.spread(List.of(), 0.3, false, 9));
        assertEquals(0, LevelRules.spread(List.of(0.0, 0.0, 0.0), 0.3, false, 9));
    }

    @Test
    void outOfDepthGatesThenRollsATriangularBonus() {
        // Each case trips one gate: the rule disabled, area 4 below the minimum 5, a draw not
        // below the chance (0.5 against 0.5), or chance 0.
        assertEquals(0, LevelRules.outOfDepth(20, false, 1, 3, 5, 0, 0));
        assertEquals(0, LevelRules.outOfDepth(4, true, 1, 3, 5, 0, 0));
        assertEquals(0, LevelRules.outOfDepth(20, true, 0.5, 3, 5, 0.5, 0));
        assertEquals(0, LevelRules.outOfDepth(20, true, 0, 3, 0, 0, 0));
        assertEquals(0, LevelRules.outOfDepth(1, true, 1, 3, 0, 0, 0)); // area/2 = 0
        assertEquals(1, LevelRules.outOfDepth(3, true, 1, 5, 0, 0, 0.99)); // area 3 caps at 1
        // bonusMax 3: weights 3, 2, 1 over 6
        assertEquals(1, LevelRules.outOfDepth(20, true, 1, 3, 5, 0.99, 0.49));
        // The cumulative shares are 3/6 = 0.5 and 5/6 ≈ 0.833. A second draw below 0.5 gives 1,
        // from 0.5 it gives 2, and from 0.84 up to 1.0 it gives 3.
        assertEquals(2, LevelRules.outOfDepth(20, true, 1, 3, 5, 0.99, 0.5));
        assertEquals(3, LevelRules.outOfDepth(20, true, 1, 3, 5, 0.99, 0.84));
        assertEquals(3, LevelRules.outOfDepth(20, true, 1, 3, 5, 0.99, 1.0));
    }
}
