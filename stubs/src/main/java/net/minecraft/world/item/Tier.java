// Stand-in for Minecraft's Tier: a tool material.
package net.minecraft.world.item;

/**
 * Minecraft's Tier also gives mining speed, level, enchantability and repair ingredient, which
 * this stub leaves out.
 */
public interface Tier {
    int m_6609_();

    float m_6631_();
}
