// Stand-in for WTHIT's IEntityAccessor: only what LevelledWorld and the stand-in host call.
package mcp.mobius.waila.api;

import net.minecraft.world.entity.Entity;

public interface IEntityAccessor {
    /** The entity the player looks at. */
    Entity getEntity();
}
