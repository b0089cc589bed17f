// Stand-in for Minecraft's Screen: an open menu, only what LevelledWorld and the stand-in host call.
package net.minecraft.client.gui.screens;

/**
 * Empty, unlike Minecraft's Screen.
 */
public class Screen {
}
