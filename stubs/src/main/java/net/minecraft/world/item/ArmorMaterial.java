// Stand-in for Minecraft's ArmorMaterial: what a set of armour is made of.
package net.minecraft.world.item;

/**
 * Declares only four of the game's methods; durability, enchantability, equip sound and repair
 * ingredient are absent.
 */
public interface ArmorMaterial {
    int m_7366_(ArmorItem.Type type);

    String m_6082_();

    float m_6651_();

    float m_6649_();
}
