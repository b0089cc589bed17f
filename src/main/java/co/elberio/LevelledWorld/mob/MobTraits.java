/*
 * Builds the trait record that the natural-level estimator reads when a mob type has no table
 * entry. of() gathers max health, attack damage and armor, preferring the type's registered
 * default attributes over the live entity, then adds hostile, flying and ranged flags. shoots()
 * supports the ranged flag by scanning goal class names. hostile() is a separate, stricter test
 * that keeps animals and tamables out unless their category is monster.
 */
package co.elberio.LevelledWorld.mob;

import co.elberio.LevelledWorld.level.CrEstimate;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.monster.CrossbowAttackMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.SpellcasterIllager;

/** Estimator inputs: the type's default attribute values when registered, else the live instance's, plus coarse
    behavior flags. Used only to estimate the natural level when a type is not in the table. */
public final class MobTraits {

    public static CrEstimate.Traits of(LivingEntity creature) {
        EntityType<? extends LivingEntity> type = creature.m_6095_();
        // A null base means the type has no default attribute supplier, so every stat below is
        // read from the live instance instead.
        AttributeSupplier base = DefaultAttributes.m_22301_(type) ? DefaultAttributes.m_22297_(type) : null;

        // Only max health falls back to the live instance when the supplier lacks the attribute;
        // it uses getMaxHealth() when the instance has no attribute at all.
        double maxHp = base != null && base.m_22258_(Attributes.f_22276_)
                ? base.m_22253_(Attributes.f_22276_)
                : creature.m_21051_(Attributes.f_22276_) == null ? creature.m_21233_()
                        : creature.m_21051_(Attributes.f_22276_).m_22115_();
        // When a supplier exists but lacks attack damage, the result is 0.0 even if the live
        // instance carries the attribute; armor below follows the same rule.
        double attack = base != null
                ? (base.m_22258_(Attributes.f_22281_) ? base.m_22253_(Attributes.f_22281_) : 0.0)
                : creature.m_21051_(Attributes.f_22281_) == null ? 0.0
                        : creature.m_21051_(Attributes.f_22281_).m_22115_();
        double armor = base != null
                ? (base.m_22258_(Attributes.f_22284_) ? base.m_22253_(Attributes.f_22284_) : 0.0)
                : creature.m_21051_(Attributes.f_22284_) == null ? 0.0
                        : creature.m_21051_(Attributes.f_22284_).m_22115_();

        // This test is broader than hostile(Mob): a tamable or animal that is a NeutralMob counts
        // here but fails there unless its category is monster.
        boolean hostile = creature instanceof Enemy
                || creature instanceof NeutralMob
                || type.m_20674_() == MobCategory.MONSTER;
        // The navigation and move-control checks catch flyers that implement neither flying
        // interface.
        boolean flying = creature instanceof FlyingAnimal
                || creature instanceof FlyingMob
                || creature instanceof Mob mob && (mob.m_21573_() instanceof FlyingPathNavigation
                        || mob.m_21566_() instanceof FlyingMoveControl);
        boolean ranged = creature instanceof RangedAttackMob
                || creature instanceof CrossbowAttackMob
                || creature instanceof SpellcasterIllager
                || creature instanceof Mob mob && shoots(mob);

        return new CrEstimate.Traits(maxHp, attack, armor, hostile, flying, type.m_20672_(), ranged);
    }

    /** Shooters share no common interface, so goals are matched by class name. */
    private static boolean shoots(Mob mob) {
        for (WrappedGoal wrapped : mob.f_21345_.m_148105_()) {
            // Matching is case-sensitive on the simple name, and the first hit returns; for
            // example a goal class named RangedBowAttackGoal matches on "Ranged".
            String name = wrapped.m_26015_().getClass().getSimpleName();
            if (name.contains("Ranged")
                    || name.contains("Shoot")
                    || name.contains("Fireball")
                    || name.contains("Projectile")
                    || name.contains("Arrow")) {
                return true;
            }
        }
        return false;
    }

    /** Tamable animals and non-enemy animals count as hostile only in the monster category; others also when
        they are enemies or neutral mobs. */
    public static boolean hostile(Mob mob) {
        // For example, a tamable neutral mob outside the monster category returns false here, even
        // though NeutralMob would otherwise qualify it.
        if (mob instanceof TamableAnimal
                || mob instanceof Animal && !(mob instanceof Enemy)) {
            return mob.m_6095_().m_20674_() == MobCategory.MONSTER;
        }
        return mob.m_6095_().m_20674_() == MobCategory.MONSTER
                || mob instanceof Enemy
                || mob instanceof NeutralMob;
    }

    private MobTraits() {}
}
