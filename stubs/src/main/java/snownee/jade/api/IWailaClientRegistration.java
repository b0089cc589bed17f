// Stand-in for Jade's IWailaClientRegistration: only what LevelledWorld and the stand-in host call.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;

public interface IWailaClientRegistration {
    /** The provider runs for entities of the class and its subclasses. */
    void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass);
}
