// Stand-in for Minecraft's EnchantmentHelper: reads the enchantments on item stacks.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    /** The stack's enchantments with their levels (a copy). */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        return new LinkedHashMap<>(stack.enchantments());
    }

    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        // Levels are not clamped to 0 through 255 here, as Minecraft clamps them.
        return stack.m_41619_() ? 0 : stack.enchantments().getOrDefault(enchantment, 0);
    }
}
