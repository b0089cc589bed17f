// Stand-in for Minecraft's FogType: what the camera is inside of, only what LevelledWorld and the stand-in host call.
package net.minecraft.world.level.material;

public enum FogType {
    /**
     * Minecraft also has LAVA, WATER and POWDER_SNOW.
     */
    NONE
}
