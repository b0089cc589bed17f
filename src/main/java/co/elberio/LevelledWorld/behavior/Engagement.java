/*
 * On each hurt event that reaches it, sends an engaged packet with the entity id of the levelled
 * mob involved. The hurt player gets it when the attacker is a living entity with a level above 0.
 * Otherwise the attacking player gets it when the target has a level above 0.
 */
package co.elberio.LevelledWorld.behavior;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.mob.MobLevels;
import co.elberio.LevelledWorld.net.EngagedPacket;
import co.elberio.LevelledWorld.net.LevelledWorldNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tells a player when they hurt, or are hurt by, a levelled mob.
 */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID)
public final class Engagement {

    private Engagement() {
    }

    /**
     * Lowest priority without receiving cancelled events, so a hurt cancelled by another listener
     * is not reported.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        Entity attacker = event.getSource().m_7639_();

        // The target branch is checked first, so when both sides qualify only the player being
        // hurt is told.
        if (target instanceof ServerPlayer player && attacker instanceof LivingEntity mob && MobLevels.level(mob) > 0) {
            LevelledWorldNetwork.send(player, new EngagedPacket(mob.m_19879_()));
        } else if (attacker instanceof ServerPlayer player && MobLevels.level(target) > 0) {
            LevelledWorldNetwork.send(player, new EngagedPacket(target.m_19879_()));
        }
    }
}
