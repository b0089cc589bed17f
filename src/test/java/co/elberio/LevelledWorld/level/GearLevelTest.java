/*
 * Tests GearLevel.compute. It weighs four slot values by the table's slot weights, adds half a
 * level per weapon point, and adds enchant points divided by enchantPerPoint and capped at 2. The
 * sum is rounded once and clamped to 1..20.
 */
package co.elberio.LevelledWorld.level;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

class GearLevelTest {

    static GearLevel.Table table(int enchantPerPoint) {
        return new GearLevel.Table(List.of(0.1, 0.2, 0.3, 0.4), Map.of(), Map.of(), Map.of(), Set.of(),
                1.0, 0.5, enchantPerPoint, 2, 1, 20);
    }

    @Test
    void weighsSlotsWeaponAndEnchantsThenRoundsAndClamps() {
        GearLevel.Table t = table(3);
        assertEquals(2, GearLevel.compute(t, new int[]{10, 0, 0, 0}, 2, 0)); // 1 + 1
        assertEquals(5, GearLevel.compute(t, new int[]{0, 0, 0, 10}, 2, 0)); // 4 + 1
        assertEquals(7, GearLevel.compute(t, new int[]{0, 0, 0, 10}, 2, 13)); // 13 / 3 = 4, capped at 2
        assertEquals(4, GearLevel.compute(t, new int[]{0, 0, 0, 4}, 1, 6)); // 1.6 + 0.5 + 2 rounds once
        assertEquals(1, GearLevel.compute(t, new int[]{0, 0, 0, 0}, 0, 0));
        assertEquals(20, GearLevel.compute(t, new int[]{99, 99, 99, 99}, 99, 99));
        // With enchantPerPoint 0, integer division by zero throws as soon as there are enchant
        // points.
        assertThrows(ArithmeticException.class, () -> GearLevel.compute(table(0), new int[4], 0, 1));
    }
}
