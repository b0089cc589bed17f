// Stand-in for Minecraft's Enchantments: the vanilla combat enchantments (and looting), registered under minecraft ids.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Enchantments {
    public static final Enchantment ALL_DAMAGE_PROTECTION = register("protection", 4);
    public static final Enchantment FIRE_PROTECTION = register("fire_protection", 4);
    public static final Enchantment BLAST_PROTECTION = register("blast_protection", 4);
    public static final Enchantment PROJECTILE_PROTECTION = register("projectile_protection", 4);
    public static final Enchantment THORNS = register("thorns", 3);
    public static final Enchantment SHARPNESS = register("sharpness", 5);
    public static final Enchantment SMITE = register("smite", 5);
    public static final Enchantment BANE_OF_ARTHROPODS = register("bane_of_arthropods", 5);
    public static final Enchantment KNOCKBACK = register("knockback", 2);
    public static final Enchantment FIRE_ASPECT = register("fire_aspect", 2);
    public static final Enchantment MOB_LOOTING = register("looting", 3);
    public static final Enchantment SWEEPING_EDGE = register("sweeping", 3);
    public static final Enchantment UNBREAKING = register("unbreaking", 3);
    public static final Enchantment POWER_ARROWS = register("power", 5);
    public static final Enchantment PUNCH_ARROWS = register("punch", 2);
    public static final Enchantment FLAMING_ARROWS = register("flame", 1);

    private Enchantments() {}

    private static Enchantment register(String path, int maxLevel) {
        Enchantment enchantment = new Enchantment(maxLevel);
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", path), enchantment);
        return enchantment;
    }
}
