// Stand-in for Minecraft's DifficultyInstance: the local difficulty a spawning mob is finished with.
package net.minecraft.world;

/**
 * Empty here; Minecraft's holds the effective difficulty.
 */
public class DifficultyInstance {
}
