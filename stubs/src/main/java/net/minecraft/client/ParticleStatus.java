// Stand-in for Minecraft's ParticleStatus: the particles video setting, only what LevelledWorld and the stand-in host call.
package net.minecraft.client;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
