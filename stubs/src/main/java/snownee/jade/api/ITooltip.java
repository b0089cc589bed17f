// Stand-in for Jade's ITooltip: only what LevelledWorld and the stand-in host call.
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    /** Adds a line below the ones already there. */
    void add(Component line);
}
