package co.elberio.LevelledWorld.gear;

import co.elberio.LevelledWorld.data.LevelledWorldData;
import co.elberio.LevelledWorld.level.GearLevel;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

/** Derive a player's combined gear level from armor, best weapon and the listed combat
 *  enchantments. Materials, items and enchantments map to tier indices from the gear table. */
public final class GearLevels {
    private static final EquipmentSlot[] ARMOR = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    // approximate weapon attack damage of each material's sword, to map any modded
    // weapon to the nearest tier (Wood,Stone,Iron,Diamond,Netherite)
    private static final double[] DAMAGE = {4d, 5d, 6d, 7d, 8d};
    private static final String[] DAMAGE_MATERIAL = {"wood", "stone", "iron", "diamond", "netherite"};

    public static int of(Player player) {
        GearLevel.Table t = LevelledWorldData.gearTable();
        // Tiers are kept in ARMOR order: head, chest, legs, feet.
        int[] armorTiers = new int[4];
        int enchants = 0;
        for (int i = 0; i < 4; i++) {
            ItemStack s = player.m_6844_(ARMOR[i]);
            armorTiers[i] = armorTier(t, s);
            enchants += combatLevels(t, s);
        }
        int bestTier = 0;
        int bestEnch = 0;
        // hotbar + offhand only; the rest of the inventory does not count
        for (int index = 0; index <= 9; index++) {
            ItemStack s = index < 9
                    ? player.m_150109_().f_35974_.get(index)
                    : player.m_21206_();
            int tier = weaponTier(t, s);
            // enchants only count on a weapon that actually has a tier
            int ench = tier > 0 ? combatLevels(t, s) : 0;
            // best weapon by tier, enchants as tie-break
            if (tier > bestTier || (tier == bestTier && ench > bestEnch)) {
                bestTier = tier;
                bestEnch = ench;
            }
        }
        // Enchantments count on all four armour pieces but only on the single best weapon.
        enchants += bestEnch;
        return GearLevel.compute(t, armorTiers, bestTier, enchants);
    }

    /** Tier-index of a piece of armor, or 0 if not armor / material not configured.
     *  An exact hit decides; otherwise the nearest vanilla material by defence points
     *  bridges modded armour the way weaponTier bridges modded swords. */
    static int armorTier(GearLevel.Table t, ItemStack stack) {
        if (stack.m_41720_() instanceof ArmorItem armor) {
            Integer configured = t.armorMaterials().get(armor.m_40401_().m_6082_());
            // A configured material wins outright, whatever its defence.
            if (configured != null) return configured;
            int best = 0;
            int bestDelta = Integer.MAX_VALUE;
            for (ArmorMaterials vanilla : ArmorMaterials.values()) {
                Integer tier = t.armorMaterials().get(vanilla.m_6082_());
                if (tier == null) continue;
                int delta = Math.abs(vanilla.m_7366_(armor.m_266204_()) - armor.m_40404_());
                // An equal defence gap goes to the higher tier.
                if (delta < bestDelta || (delta == bestDelta && tier > best)) {
                    best = tier;
                    bestDelta = delta;
                }
            }
            // This stays 0 when no vanilla material is configured.
            return best;
        }
        return 0;
    }

    /** Tier-index of a weapon. Resolution order: explicit per-item override, then the
     *  tool-tier enum for vanilla swords and axes, then the nearest vanilla sword's attack
     *  damage for other swords, and for other axes that of the sword their tier makes.
     *  Anything else is 0. */
    static int weaponTier(GearLevel.Table t, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        Integer override = id == null ? null : t.weaponItems().get(id.toString());
        if (override != null) return override;
        // Items other than swords and axes, such as bows or tridents, only count through an
        // explicit override.
        if (!(stack.m_41720_() instanceof SwordItem) && !(stack.m_41720_() instanceof AxeItem)) return 0;
        // Both SwordItem and AxeItem extend TieredItem, so this cast holds.
        TieredItem tiered = (TieredItem) stack.m_41720_();
        if (tiered.m_43314_() instanceof Tiers vanilla) {
            // A vanilla tier not in the table falls through to the damage match below.
            Integer tier = t.weaponMaterials().get(vanilla.name().toLowerCase(Locale.ROOT));
            if (tier != null) return tier;
        }
        double damage = 1d; // bare-hand baseline
        for (var m : stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_)) {
            damage += m.m_22218_(); // modifiers carry everything above the 1.0 base
        }
        // An axe hits harder than the sword of its material, so it counts as that sword: 3 above
        // the baseline plus its tier's bonus.
        if (stack.m_41720_() instanceof AxeItem) damage = 4d + tiered.m_43314_().m_6631_();
        int nearest = 0;
        // For example, modifiers summing to 5 give 6 damage, which maps to iron. The strict <
        // sends an exact midpoint such as 6.5 to the lower material.
        for (int i = 1; i < DAMAGE.length; i++) {
            if (Math.abs(DAMAGE[i] - damage) < Math.abs(DAMAGE[nearest] - damage)) nearest = i;
        }
        // A matched material missing from the table counts as 0.
        return t.weaponMaterials().getOrDefault(DAMAGE_MATERIAL[nearest], 0);
    }

    /** Summed levels of the listed combat enchantments on an item. */
    static int combatLevels(GearLevel.Table t, ItemStack stack) {
        // Empty or unenchanted stacks add nothing.
        if (stack.m_41619_() || !stack.m_41793_()) return 0;
        int lvl = 0;
        for (var e : EnchantmentHelper.m_44831_(stack).entrySet()) {
            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(e.getKey());
            if (id != null && t.combatEnchantments().contains(id.toString())) lvl += e.getValue();
        }
        return lvl;
    }

    private GearLevels() {}
}
