/*
 * Handles LivingHurtEvent at high priority, only in FULL mode. It scales damage from a levelled
 * mob that has stats and whose stat profile sets nonAttributeDamage. The multiplier is evaluated
 * from the attacker's level and natural level. Direct melee hits are skipped because StatApplier
 * already applies the same damageMultiplier to the attack damage attribute.
 */
package co.elberio.LevelledWorld.stats;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.data.LevelledWorldData;
import co.elberio.LevelledWorld.level.StatProfile;
import co.elberio.LevelledWorld.mob.MobLevels;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Multiplies damage dealt by levelled mobs whose stat profile asks for non-attribute damage, using the multiplier
 * from the attacker's own profile.
 *
 * <p>Skipped for direct melee hits.
 */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID)
public final class DamageScaler {

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHurt(LivingHurtEvent event) {
        if (LevelledWorldConfig.mode() != LevelledWorldConfig.Mode.FULL) {
            return;
        }
        DamageSource source = event.getSource();
        // The responsible entity must be a Mob that has both an assigned level and stats.
        if (!(source.m_7639_() instanceof Mob attacker)
                || !MobLevels.isAssigned(attacker) || !MobLevels.hasStats(attacker)
                || isDirectMelee(source, attacker)) {
            return;
        }
        StatProfile profile = LevelledWorldData.statProfile(
                LevelledWorldData.profileIdFor(MobLevels.entityId(attacker)));
        // Profiles without nonAttributeDamage leave all damage to the attribute modifier.
        if (!profile.nonAttributeDamage()) {
            return;
        }
        double multiplier = profile.evaluate(MobLevels.level(attacker),
                MobLevels.naturalLevel(attacker), LevelledWorldData::curve).values().damageMultiplier();
        // A multiplier of exactly 1.0 leaves the amount untouched, and 4 damage at 1.5 becomes 6.
        if (multiplier != 1.0) {
            event.setAmount((float) (event.getAmount() * multiplier));
        }
    }

    /**
     * A mob-attack hit dealt directly by the attacker itself.
     */
    static boolean isDirectMelee(DamageSource source, Mob attacker) {
        // True only when the source's direct entity is the attacker itself and the damage type is
        // one of the two listed.
        return source.m_7640_() == attacker
                && (source.m_276093_(DamageTypes.f_268566_) || source.m_276093_(DamageTypes.f_268511_));
    }

    private DamageScaler() {}
}
