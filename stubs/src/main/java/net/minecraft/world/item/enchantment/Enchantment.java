// Stand-in for Minecraft's Enchantment: an enchantment kind.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * This stub has no rarity, category, slots or level range, unlike Minecraft's Enchantment.
 */
public class Enchantment {
    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(this);
        return id == null ? "enchantment" : id.toString();
    }
}
