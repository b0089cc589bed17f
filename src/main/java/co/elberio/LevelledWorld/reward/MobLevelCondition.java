/*
 * Defines a loot condition that takes an entity from the loot context through its EntityTarget,
 * reads that entity's level through MobLevels, and passes when the level lies in a configured
 * IntRange. The nested Serializer writes both fields to JSON. When reading, it falls back to
 * EntityTarget.THIS if the "entity" key is absent. LevelledWorldLoot registers it as the mob_level
 * type returned by m_7940_.
 */
package co.elberio.LevelledWorld.reward;

import co.elberio.LevelledWorld.mob.MobLevels;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.util.Set;

import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.loot.IntRange;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;

/**
 * {@code levelledworld:mob_level}: passes when the entity in {@code entity} (default
 * {@code THIS}) has a level inside {@code range}. Non-living entities read as 0.
 */
public record MobLevelCondition(IntRange range, LootContext.EntityTarget entity) implements LootItemCondition {

    @Override
    public LootItemConditionType m_7940_() {
        return LevelledWorldLoot.MOB_LEVEL.get();
    }

    @Override
    public Set<LootContextParam<?>> m_6231_() {
        // The param named here follows the chosen target, so a condition aimed at a target other
        // than THIS declares that target's param instead.
        return Set.of(entity.m_79003_());
    }

    @Override
    public boolean test(LootContext context) {
        Entity subject = context.m_78953_(entity.m_79003_());
        // A missing entity fails the instanceof check just like a non-living one, so both read as
        // level 0 and pass only when the range admits 0.
        int level = subject instanceof LivingEntity living ? MobLevels.level(living) : 0;
        return range.m_165028_(context, level);
    }

    /** JSON: {@code {"range": <value>, "entity": "<contextparam>"}}; entity defaults to "this". */
    public static final class Serializer implements net.minecraft.world.level.storage.loot.Serializer<MobLevelCondition> {
        @Override
        public void m_6170_(JsonObject json, MobLevelCondition condition, JsonSerializationContext ctx) {
            json.add("range", ctx.serialize(condition.range));
            // The target is always written, even when it is THIS, so reading the JSON back yields
            // the same target.
            json.add("entity", ctx.serialize(condition.entity));
        }

        @Override
        public MobLevelCondition m_7561_(JsonObject json, JsonDeserializationContext ctx) {
            IntRange range = GsonHelper.m_13836_(json, "range", ctx, IntRange.class);
            // Only an absent key falls back to THIS; a present but unreadable value is left to the
            // Gson context.
            LootContext.EntityTarget target = json.has("entity")
                    ? GsonHelper.m_13836_(json, "entity", ctx, LootContext.EntityTarget.class)
                    : LootContext.EntityTarget.THIS;
            return new MobLevelCondition(range, target);
        }
    }
}
