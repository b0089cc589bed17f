// Stand-in for Minecraft's RangedAttackMob: a mob that attacks from range (skeletons).
package net.minecraft.world.entity.monster;

/**
 * Lacks the game's performRangedAttack.
 */
public interface RangedAttackMob {
}
