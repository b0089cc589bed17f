// Stand-in for Jade's EntityAccessor: only what LevelledWorld and the stand-in host call.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public interface EntityAccessor {
    /** The entity the player looks at. */
    Entity getEntity();
}
