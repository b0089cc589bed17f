// Stand-in for Minecraft's NeutralMob: a mob that only attacks when provoked.
package net.minecraft.world.entity;

/**
 * Empty in this stub, while Minecraft's NeutralMob declares the anger-time and anger-target
 * methods.
 */
public interface NeutralMob {
}
