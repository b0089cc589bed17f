// Stand-in for Minecraft's ArmorMaterials: the vanilla armour materials with their defence per piece.
package net.minecraft.world.item;

public enum ArmorMaterials implements ArmorMaterial {
    // defence for boots, leggings, chestplate, helmet
    LEATHER("leather", new int[]{1, 2, 3, 1}, 0.0F, 0.0F),
    CHAIN("chainmail", new int[]{1, 4, 5, 2}, 0.0F, 0.0F),
    IRON("iron", new int[]{2, 5, 6, 2}, 0.0F, 0.0F),
    GOLD("gold", new int[]{1, 3, 5, 2}, 0.0F, 0.0F),
    DIAMOND("diamond", new int[]{3, 6, 8, 3}, 2.0F, 0.0F),
    TURTLE("turtle", new int[]{2, 5, 6, 2}, 0.0F, 0.0F),
    NETHERITE("netherite", new int[]{3, 6, 8, 3}, 3.0F, 0.1F);

    private final String name;
    private final int[] defense;
    private final float toughness;
    private final float knockbackResistance;

    /**
     * Holds no durability, enchantability, sound or repair item, unlike the game's enum.
     */
    ArmorMaterials(String name, int[] defense, float toughness, float knockbackResistance) {
        this.name = name;
        this.defense = defense;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return switch (type) {
            case BOOTS -> defense[0];
            case LEGGINGS -> defense[1];
            case CHESTPLATE -> defense[2];
            case HELMET -> defense[3];
        };
    }

    @Override
    public String m_6082_() {
        return name;
    }

    @Override
    public float m_6651_() {
        return toughness;
    }

    @Override
    public float m_6649_() {
        return knockbackResistance;
    }
}
