// Stand-in for Minecraft's LootItemCondition: a test a loot pool or entry must pass.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public interface LootItemCondition extends Predicate<LootContext> {
    LootItemConditionType m_7940_();

    /** The context values the test reads. */
    default Set<LootContextParam<?>> m_6231_() {
        return Set.of();
    }
}
