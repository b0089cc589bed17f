package co.elberio.LevelledWorld.level;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gear power as an equivalent level: weighted armour tiers, the weapon tier
 * and combat enchantment levels, clamped to the table's range.
 */
public final class GearLevel {
    public record Table(
            List<Double> slotWeights,
            Map<String, Integer> armorMaterials,
            Map<String, Integer> weaponMaterials,
            Map<String, Integer> weaponItems,
            Set<String> combatEnchantments,
            double armorShare,
            double weaponShare,
            int enchantPerPoint,
            int enchantMax,
            int min,
            int max) {
        public Table {
            // The copies make the table immutable; copyOf throws on null elements.
            slotWeights = List.copyOf(slotWeights);
            armorMaterials = Map.copyOf(armorMaterials);
            weaponMaterials = Map.copyOf(weaponMaterials);
            weaponItems = Map.copyOf(weaponItems);
            combatEnchantments = Set.copyOf(combatEnchantments);
        }
    }

    /**
     * @param armorTiers material tiers of the four armour slots
     * @param weaponTier weapon material tier
     */
    public static int compute(Table table, int[] armorTiers, int weaponTier, int combatEnchantLevels) {
        double armor = 0;
        // Exactly four slots are read, so slotWeights and armorTiers each need at least four
        // entries.
        for (int i = 0; i < 4; i++) {
            armor += table.slotWeights().get(i) * armorTiers[i];
        }
        // Integer division: 7 enchant levels at 3 per point give 2 points, then the enchantMax
        // cap; enchantPerPoint 0 throws ArithmeticException.
        int enchants = Math.min(table.enchantMax(), combatEnchantLevels / table.enchantPerPoint());
        // Rounded once after summing, then clamped to min..max.
        long level = Math.round(table.armorShare() * armor + table.weaponShare() * weaponTier + enchants);
        return (int) Math.max(table.min(), Math.min(table.max(), level));
    }

    private GearLevel() {
    }
}
