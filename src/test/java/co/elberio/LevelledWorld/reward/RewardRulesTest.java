/*
 * Unit tests for RewardRules: the floored level delta, probabilistic XP rounding, the looting
 * bonus and chest roll caps, and the clamping of negative or zero inputs.
 */
package co.elberio.LevelledWorld.reward;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RewardRulesTest {

    @Test
    void deltaIsFlooredAndScaledByAClampedFactor() {
        // (15 − 10) × 0.5 = 2.5, floored to 2.
        assertEquals(2, RewardRules.delta(15, 10, 0.5));
        assertEquals(0, RewardRules.delta(5, 10, 1.0));
        // A factor of 2.0 is clamped to 1, so the full delta of 5 is kept; a negative factor gives
        // 0.
        assertEquals(5, RewardRules.delta(15, 10, 2.0));
        assertEquals(0, RewardRules.delta(15, 10, -1.0));
    }

    @Test
    void xpScalesAndRoundsByProbability() {
        // 1 + 4 × 0.25 = 2.0, and 20 levels give 6.0, which is capped to 3.0.
        assertEquals(2.0, RewardRules.xpMultiplier(4, 0.25, 3.0));
        assertEquals(3.0, RewardRules.xpMultiplier(20, 0.25, 3.0));
        // 3 × 1.5 = 4.5. A roll of 0.49 rounds up to 5 and a roll of 0.5 rounds down to 4; a whole
        // product ignores the roll.
        assertEquals(5, RewardRules.xp(3, 1.5, 0.49)); // 4.5
        assertEquals(4, RewardRules.xp(3, 1.5, 0.5));
        assertEquals(6, RewardRules.xp(3, 2.0, 0.0));
    }

    @Test
    void lootingAndChestRollsAreCapped() {
        assertEquals(2, RewardRules.lootingBonus(7, 3, 5));
        assertEquals(1, RewardRules.lootingBonus(7, 3, 1));
        assertEquals(7, RewardRules.lootingBonus(7, 0, 10)); // non-positive step counts as 1
        assertEquals(2, RewardRules.chestRolls(11, 5, 9));
        assertEquals(0, RewardRules.chestRolls(1, 5, 9));
        assertEquals(3, RewardRules.chestRolls(11, 0, 3));
        assertEquals(0, RewardRules.chestRolls(11, 5, -2));
        assertEquals(0, RewardRules.chestRolls(-20, 5, 9));
    }
}
