// Stand-in for Minecraft's Items: the vanilla items the stand-in host equips and loot tables name, registered under minecraft ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only the items listed here exist, whereas Minecraft's Items declares every vanilla item.
 */
public final class Items {
    /**
     * AIR is a plain Item here, whereas in Minecraft it is an AirItem tied to the air block.
     */
    public static final Item AIR = plain("air");
    public static final Item DIAMOND = plain("diamond");
    public static final Item EMERALD = plain("emerald");
    public static final Item IRON_INGOT = plain("iron_ingot");
    public static final Item GOLD_INGOT = plain("gold_ingot");
    public static final Item ROTTEN_FLESH = plain("rotten_flesh");
    public static final Item BONE = plain("bone");
    public static final Item ARROW = plain("arrow");
    public static final Item STRING = plain("string");
    public static final Item GUNPOWDER = plain("gunpowder");
    public static final Item SLIME_BALL = plain("slime_ball");
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    public static final Item BREAD = plain("bread");
    public static final Item GOLDEN_APPLE = plain("golden_apple");
    public static final Item EXPERIENCE_BOTTLE = plain("experience_bottle");
    public static final Item COMPASS = plain("compass");
    public static final Item BOW = register("bow", new Item(new Item.Properties().m_41503_(384)));
    public static final Item CROSSBOW = register("crossbow", new Item(new Item.Properties().m_41503_(465)));

    public static final Item WOODEN_SWORD = sword("wooden_sword", Tiers.WOOD);
    public static final Item STONE_SWORD = sword("stone_sword", Tiers.STONE);
    public static final Item IRON_SWORD = sword("iron_sword", Tiers.IRON);
    public static final Item GOLDEN_SWORD = sword("golden_sword", Tiers.GOLD);
    public static final Item DIAMOND_SWORD = sword("diamond_sword", Tiers.DIAMOND);
    public static final Item NETHERITE_SWORD = sword("netherite_sword", Tiers.NETHERITE);
    public static final Item WOODEN_AXE = axe("wooden_axe", Tiers.WOOD, 6.0F);
    public static final Item STONE_AXE = axe("stone_axe", Tiers.STONE, 7.0F);
    public static final Item IRON_AXE = axe("iron_axe", Tiers.IRON, 6.0F);
    public static final Item GOLDEN_AXE = axe("golden_axe", Tiers.GOLD, 6.0F);
    public static final Item DIAMOND_AXE = axe("diamond_axe", Tiers.DIAMOND, 5.0F);
    public static final Item NETHERITE_AXE = axe("netherite_axe", Tiers.NETHERITE, 5.0F);

    public static final Item LEATHER_HELMET = armor("leather_helmet", ArmorMaterials.LEATHER, ArmorItem.Type.HELMET);
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE);
    public static final Item LEATHER_LEGGINGS = armor("leather_leggings", ArmorMaterials.LEATHER, ArmorItem.Type.LEGGINGS);
    public static final Item LEATHER_BOOTS = armor("leather_boots", ArmorMaterials.LEATHER, ArmorItem.Type.BOOTS);
    public static final Item CHAINMAIL_HELMET = armor("chainmail_helmet", ArmorMaterials.CHAIN, ArmorItem.Type.HELMET);
    public static final Item CHAINMAIL_CHESTPLATE = armor("chainmail_chestplate", ArmorMaterials.CHAIN, ArmorItem.Type.CHESTPLATE);
    public static final Item CHAINMAIL_LEGGINGS = armor("chainmail_leggings", ArmorMaterials.CHAIN, ArmorItem.Type.LEGGINGS);
    public static final Item CHAINMAIL_BOOTS = armor("chainmail_boots", ArmorMaterials.CHAIN, ArmorItem.Type.BOOTS);
    public static final Item IRON_HELMET = armor("iron_helmet", ArmorMaterials.IRON, ArmorItem.Type.HELMET);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS);
    public static final Item IRON_BOOTS = armor("iron_boots", ArmorMaterials.IRON, ArmorItem.Type.BOOTS);
    public static final Item GOLDEN_HELMET = armor("golden_helmet", ArmorMaterials.GOLD, ArmorItem.Type.HELMET);
    public static final Item GOLDEN_CHESTPLATE = armor("golden_chestplate", ArmorMaterials.GOLD, ArmorItem.Type.CHESTPLATE);
    public static final Item GOLDEN_LEGGINGS = armor("golden_leggings", ArmorMaterials.GOLD, ArmorItem.Type.LEGGINGS);
    public static final Item GOLDEN_BOOTS = armor("golden_boots", ArmorMaterials.GOLD, ArmorItem.Type.BOOTS);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", ArmorMaterials.DIAMOND, ArmorItem.Type.HELMET);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", ArmorMaterials.DIAMOND, ArmorItem.Type.CHESTPLATE);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", ArmorMaterials.DIAMOND, ArmorItem.Type.LEGGINGS);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", ArmorMaterials.DIAMOND, ArmorItem.Type.BOOTS);
    public static final Item NETHERITE_HELMET = armor("netherite_helmet", ArmorMaterials.NETHERITE, ArmorItem.Type.HELMET);
    public static final Item NETHERITE_CHESTPLATE = armor("netherite_chestplate", ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE);
    public static final Item NETHERITE_LEGGINGS = armor("netherite_leggings", ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS);
    public static final Item NETHERITE_BOOTS = armor("netherite_boots", ArmorMaterials.NETHERITE, ArmorItem.Type.BOOTS);

    private Items() {}

    private static Item plain(String path) {
        return register(path, new Item(new Item.Properties()));
    }

    private static Item sword(String path, Tier tier) {
        return register(path, new SwordItem(tier, 3, -2.4F, new Item.Properties()));
    }

    private static Item axe(String path, Tier tier, float damage) {
        // Every axe gets an attack speed of -3.0 here, while in Minecraft the wooden and stone
        // axes use -3.2 and the iron axe -3.1.
        return register(path, new AxeItem(tier, damage, -3.0F, new Item.Properties()));
    }

    private static Item armor(String path, ArmorMaterial material, ArmorItem.Type type) {
        return register(path, new ArmorItem(material, type, new Item.Properties()));
    }

    private static Item register(String path, Item item) {
        // Items go straight into ForgeRegistries.ITEMS when this class loads, while Minecraft
        // registers them through Registry.register into BuiltInRegistries.ITEM.
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", path), item);
        return item;
    }
}
