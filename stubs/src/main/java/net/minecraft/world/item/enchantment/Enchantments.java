// Stand-in for Minecraft's Enchantments: the vanilla combat enchantments (and looting), registered under minecraft ids.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Enchantments {
    public static final Enchantment ALL_DAMAGE_PROTECTION = register("protection");
    public static final Enchantment FIRE_PROTECTION = register("fire_protection");
    public static final Enchantment BLAST_PROTECTION = register("blast_protection");
    public static final Enchantment PROJECTILE_PROTECTION = register("projectile_protection");
    public static final Enchantment THORNS = register("thorns");
    public static final Enchantment SHARPNESS = register("sharpness");
    public static final Enchantment SMITE = register("smite");
    public static final Enchantment BANE_OF_ARTHROPODS = register("bane_of_arthropods");
    public static final Enchantment KNOCKBACK = register("knockback");
    public static final Enchantment FIRE_ASPECT = register("fire_aspect");
    public static final Enchantment MOB_LOOTING = register("looting");
    public static final Enchantment SWEEPING_EDGE = register("sweeping");
    public static final Enchantment POWER_ARROWS = register("power");
    public static final Enchantment PUNCH_ARROWS = register("punch");
    public static final Enchantment FLAMING_ARROWS = register("flame");

    private Enchantments() {}

    private static Enchantment register(String path) {
        // Every enchantment is a bare Enchantment here, while Minecraft builds each from its own
        // subclass, such as ProtectionEnchantment or DamageEnchantment, and registers it in
        // BuiltInRegistries.ENCHANTMENT.
        Enchantment enchantment = new Enchantment();
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", path), enchantment);
        return enchantment;
    }
}
