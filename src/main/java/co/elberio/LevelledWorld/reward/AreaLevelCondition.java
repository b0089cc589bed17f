/*
 * Defines a loot condition that looks up the area level at the loot context's origin through
 * FieldService and passes when that level lies in a configured IntRange. The nested Serializer
 * maps the condition to and from a JSON object with one "range" key. LevelledWorldLoot registers
 * that serializer as the area_level condition type, which m_7940_ hands back. A context without an
 * origin is tested as level 0 instead of failing.
 */
package co.elberio.LevelledWorld.reward;

import co.elberio.LevelledWorld.service.FieldService;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.level.storage.loot.IntRange;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.minecraft.world.phys.Vec3;

/**
 * {@code levelledworld:area_level}: true when the area level at the context origin falls
 * within the configured range. Works in any context carrying the origin param.
 */
public record AreaLevelCondition(IntRange range) implements LootItemCondition {

    @Override
    public LootItemConditionType m_7940_() {
        return LevelledWorldLoot.AREA_LEVEL.get();
    }

    @Override
    public Set<LootContextParam<?>> m_6231_() {
        // Names the origin param as the only one this condition reads, so a loot table can be
        // checked for a context that supplies it.
        return Set.of(LootContextParams.f_81460_);
    }

    @Override
    public boolean test(LootContext context) {
        Vec3 origin = context.m_78953_(LootContextParams.f_81460_);
        // With no origin the range sees 0, so a range that admits 0 still passes. Otherwise the
        // origin vector becomes a block position for the area lookup.
        int area = origin == null ? 0 : FieldService.areaLevel(context.m_78952_(), BlockPos.m_274446_(origin));
        // The range is tested with the context, so its bounds can be resolved from that context.
        return range.m_165028_(context, area);
    }

    /** JSON: {@code {"range": <value>}}. */
    public static final class Serializer implements net.minecraft.world.level.storage.loot.Serializer<AreaLevelCondition> {
        @Override
        public void m_6170_(JsonObject json, AreaLevelCondition condition, JsonSerializationContext ctx) {
            json.add("range", ctx.serialize(condition.range));
        }

        @Override
        public AreaLevelCondition m_7561_(JsonObject json, JsonDeserializationContext ctx) {
            // "range" has no default, unlike the entity target of MobLevelCondition.
            return new AreaLevelCondition(GsonHelper.m_13836_(json, "range", ctx, IntRange.class));
        }
    }
}
