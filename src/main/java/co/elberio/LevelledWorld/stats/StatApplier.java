package co.elberio.LevelledWorld.stats;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.data.LevelledWorldData;
import co.elberio.LevelledWorld.level.StatProfile;
import co.elberio.LevelledWorld.mob.MobLevels;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Writes a {@link StatProfile}'s results onto the mob, and strips them again. The modifier UUIDs are fixed and
 * the modifiers are replaced by their own UUID rather than by name, so reapplying can never stack.
 */
public final class StatApplier {

    /** Fixed modifier UUIDs, one per attribute. */
    public static final UUID HEALTH = UUID.fromString("5a9d4e1c-7b3a-4f0e-9c52-0d1a6f3e8b01");
    /**
     * Strip removes modifiers by these ids. Changing one would leave modifiers already saved on
     * mobs under the old id.
     */
    public static final UUID ATTACK = UUID.fromString("5a9d4e1c-7b3a-4f0e-9c52-0d1a6f3e8b02");
    public static final UUID ARMOR = UUID.fromString("5a9d4e1c-7b3a-4f0e-9c52-0d1a6f3e8b03");
    public static final UUID TOUGHNESS = UUID.fromString("5a9d4e1c-7b3a-4f0e-9c52-0d1a6f3e8b04");
    public static final UUID SPEED = UUID.fromString("5a9d4e1c-7b3a-4f0e-9c52-0d1a6f3e8b05");
    public static final UUID KNOCKBACK = UUID.fromString("5a9d4e1c-7b3a-4f0e-9c52-0d1a6f3e8b06");
    public static final UUID FOLLOW = UUID.fromString("5a9d4e1c-7b3a-4f0e-9c52-0d1a6f3e8b07");

    /**
     * Warns once per entity id for the life of the process. Nothing here clears it.
     */
    private static final Set<String> WARNED = new HashSet<>();

    /**
     * @param keepHealthFraction keep the current-to-max health ratio instead of healing the mob to full
     */
    public static void apply(Mob mob, int level, int natural, boolean keepHealthFraction) {
        String profileId = LevelledWorldData.profileIdFor(MobLevels.entityId(mob));
        StatProfile profile = LevelledWorldData.statProfile(profileId);
        StatProfile.Checked checked = profile.evaluate(level, natural, LevelledWorldData::curve);
        if (checked.sanitized() && WARNED.add(MobLevels.entityId(mob))) {
            LevelledWorld.LOGGER.warn(
                    "The stat profile {} gave a non-finite result for {} at level {}; using vanilla stats for it",
                    profileId, MobLevels.entityId(mob), level);
        }
        // Multipliers are passed minus 1 because MULTIPLY_BASE adds base × amount. A health
        // multiplier of 1.5 gives 0.5, so base 20 becomes 30. A multiplier of 1.0 gives 0, so no
        // modifier is added.
        StatProfile.Values v = checked.values();

        // The ratio is taken before the modifiers change the maximum. A maximum of zero or less
        // counts as full health.
        double fraction = mob.m_21233_() > 0.0F ? mob.m_21223_() / mob.m_21233_() : 1.0;

        // Health and attack damage scale the base value by the profile's multiplier.
        set(mob, Attributes.f_22276_, HEALTH, "LevelledWorld health", v.healthMultiplier() - 1.0,
                AttributeModifier.Operation.MULTIPLY_BASE);
        set(mob, Attributes.f_22281_, ATTACK, "LevelledWorld attack damage", v.damageMultiplier() - 1.0,
                AttributeModifier.Operation.MULTIPLY_BASE);
        set(mob, Attributes.f_22284_, ARMOR, "LevelledWorld armor", v.armor(), AttributeModifier.Operation.ADDITION);
        set(mob, Attributes.f_22285_, TOUGHNESS, "LevelledWorld armor toughness", v.toughness(),
                AttributeModifier.Operation.ADDITION);
        // Speed scales the mob's own movement_speed, so it adds a percentage rather than a fixed value.
        AttributeInstance speed = mob.m_21051_(Attributes.f_22279_);
        set(mob, Attributes.f_22279_, SPEED, "LevelledWorld speed",
                speed == null ? 0.0 : speed.m_22115_() * v.speedFraction(), AttributeModifier.Operation.ADDITION);
        set(mob, Attributes.f_22278_, KNOCKBACK, "LevelledWorld knockback resistance", v.knockbackResistance(),
                AttributeModifier.Operation.ADDITION);
        set(mob, Attributes.f_22277_, FOLLOW, "LevelledWorld follow range", v.followRange(),
                AttributeModifier.Operation.ADDITION);

        // The stored hash is compared with currentHash to detect a profile that has changed since
        // it was applied.
        mob.getPersistentData().m_128405_(MobLevels.KEY_PROFILE_HASH, profile.hash(LevelledWorldData::curve));

        // The maximum is read after the modifiers, so it includes the new health multiplier.
        float max = mob.m_21233_();
        // For example, 10 of 20 health with a new maximum of 30 becomes 15. Kept health never
        // drops below 1.
        mob.m_21153_(keepHealthFraction ? (float) Math.max(1.0, fraction * max) : max);
    }

    /** Removes every modifier this class adds and the stored profile hash, capping health at the new maximum. */
    public static void strip(Mob mob) {
        // Attributes the mob lacks are skipped.
        for (Attribute attribute : new Attribute[]{
                Attributes.f_22276_, Attributes.f_22281_, Attributes.f_22284_, Attributes.f_22285_,
                Attributes.f_22279_, Attributes.f_22278_, Attributes.f_22277_}) {
            AttributeInstance instance = mob.m_21051_(attribute);
            if (instance == null) {
                continue;
            }
            for (UUID id : new UUID[]{HEALTH, ATTACK, ARMOR, TOUGHNESS, SPEED, KNOCKBACK, FOLLOW}) {
                instance.m_22120_(id);
            }
        }
        mob.getPersistentData().m_128473_(MobLevels.KEY_PROFILE_HASH);
        // Health is only lowered to the new maximum, never raised.
        if (mob.m_21223_() > mob.m_21233_()) {
            mob.m_21153_(mob.m_21233_());
        }
    }

    /** The hash of the mob's current profile, for comparison against the stored one. */
    public static int currentHash(Mob mob) {
        return LevelledWorldData.statProfile(
                LevelledWorldData.profileIdFor(MobLevels.entityId(mob))).hash(LevelledWorldData::curve);
    }

    private static void set(Mob mob, Attribute attribute, UUID id, String name, double amount,
                            AttributeModifier.Operation operation) {
        AttributeInstance instance = mob.m_21051_(attribute);
        if (instance == null) {
            return;
        }
        // The old modifier is removed first, so reapplying replaces it instead of stacking.
        instance.m_22120_(id);
        // A near-zero or non-finite amount leaves the attribute with no modifier from this class.
        if (Math.abs(amount) > 1.0e-9 && Double.isFinite(amount)) {
            instance.m_22125_(new AttributeModifier(id, name, amount, operation));
        }
    }

    private StatApplier() {}
}
