// Stand-in for Minecraft's TooltipFlag: how a tooltip is shown; only the normal mode.
package net.minecraft.world.item;

public interface TooltipFlag {
    /**
     * Minecraft also has an ADVANCED flag.
     */
    TooltipFlag NORMAL = new TooltipFlag() {};
}
