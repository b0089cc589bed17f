package co.elberio.LevelledWorld.compat.jade;

import net.minecraft.world.entity.LivingEntity;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * Jade integration: registers the level lines shown in the hover overlay for a looked-at living entity.
 */
@WailaPlugin
public class LevelledWorldJadePlugin implements IWailaPlugin {
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Registered for every LivingEntity; the provider checks the entity type again before
        // adding lines.
        registration.registerEntityComponent(MobLevelProvider.INSTANCE, LivingEntity.class);
    }
}
