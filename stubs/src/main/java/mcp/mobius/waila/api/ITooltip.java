// Stand-in for WTHIT's ITooltip: only what LevelledWorld and the stand-in host call.
package mcp.mobius.waila.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    /** Adds a row below the ones already there. */
    void addLine(Component line);
}
