// Stand-in for Minecraft's CreativeModeTab: a tab of the creative inventory (only its key is used).
package net.minecraft.world.item;

/**
 * The body is empty here, unlike Minecraft's tab, which holds its title, icon and items.
 */
public class CreativeModeTab {
}
