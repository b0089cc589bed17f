// Stand-in for Minecraft's LootContext: the level, random source and parameter values one loot roll uses.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import org.jetbrains.annotations.Nullable;

public class LootContext {
    /** Which entity of the context a condition looks at. */
    public enum EntityTarget {
        THIS("this", LootContextParams.f_81455_),
        KILLER("killer", LootContextParams.KILLER_ENTITY),
        DIRECT_KILLER("direct_killer", LootContextParams.DIRECT_KILLER_ENTITY),
        KILLER_PLAYER("killer_player", LootContextParams.f_81456_);

        private final String name;
        private final LootContextParam<? extends Entity> param;

        EntityTarget(String name, LootContextParam<? extends Entity> param) {
            this.name = name;
            this.param = param;
        }

        public LootContextParam<? extends Entity> m_79003_() {
            return param;
        }

        public static EntityTarget byName(String name) {
            for (EntityTarget target : values()) {
                if (target.name.equals(name)) {
                    return target;
                }
            }
            throw new IllegalArgumentException("Invalid entity target " + name);
        }
    }

    private final ServerLevel level;
    private final RandomSource random;
    private final Map<LootContextParam<?>, Object> params = new HashMap<>();
    private ResourceLocation queriedLootTableId;
    private int lootingModifier;

    public LootContext(ServerLevel level) {
        this(level, level.getRandom());
    }

    public LootContext(ServerLevel level, RandomSource random) {
        this.level = level;
        this.random = random;
    }

    /** Sets a parameter value and returns this context. */
    public <T> LootContext with(LootContextParam<T> param, T value) {
        // A null value removes the parameter here; Minecraft builds a context once from LootParams
        // and never changes its parameters afterwards.
        if (value == null) {
            params.remove(param);
        } else {
            params.put(param, value);
        }
        return this;
    }

    public boolean m_78936_(LootContextParam<?> param) {
        return params.containsKey(param);
    }

    /** The parameter's value; fails when the context lacks it. */
    @SuppressWarnings("unchecked")
    public <T> T m_165124_(LootContextParam<T> param) {
        T value = (T) params.get(param);
        if (value == null) {
            throw new NoSuchElementException(param.getName().toString());
        }
        return value;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T m_78953_(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    public ServerLevel m_78952_() {
        return level;
    }

    public RandomSource m_230907_() {
        return random;
    }

    /** Where tables are looked up: the server's loot data. */
    public LootDataManager m_278643_() {
        return level.m_7654_().getLootData();
    }

    /** The table whose loot the global loot modifiers are working on (ForgeHooks.modifyLoot sets it). */
    public ResourceLocation getQueriedLootTableId() {
        // An unset id gives null here, while Forge returns its unknown-table id instead.
        return queriedLootTableId;
    }

    public void setQueriedLootTableId(ResourceLocation id) {
        // This stub overwrites the id every time and accepts null; Forge keeps the first non-null
        // id and ignores later calls.
        queriedLootTableId = id;
    }

    /** The kill's looting level after LootingLevelEvent; looting_enchant entries add their count once per level. */
    public int getLootingModifier() {
        return lootingModifier;
    }

    public LootContext withLootingModifier(int looting) {
        lootingModifier = looting;
        return this;
    }
}
