// Stand-in for Minecraft's CrossbowAttackMob: a mob that shoots a crossbow (pillagers).
package net.minecraft.world.entity.monster;

/**
 * Declares none of the game's crossbow methods.
 */
public interface CrossbowAttackMob extends RangedAttackMob {
}
