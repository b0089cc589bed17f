// Stand-in for Minecraft's Goal: one behaviour of a mob's AI (listed only; AI is not rebuilt).
package net.minecraft.world.entity.ai.goal;

/**
 * Empty, unlike the game's Goal with canUse, start and tick.
 */
public abstract class Goal {
}
