// Stand-in for Minecraft's LootDataManager: the loot tables of the data packs (data/<ns>/loot_tables/**.json) by id.
package net.minecraft.world.level.storage.loot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.minecraftforge.registries.ForgeRegistries;
import org.slf4j.Logger;

/**
 * Loads loot tables only; Minecraft's LootDataManager also loads predicates and item modifiers,
 * and it does not extend SimpleJsonResourceReloadListener.
 */
public class LootDataManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Reads loot JSON: conditions by their registered type's serializer, int ranges and entity targets. */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(IntRange.class, (JsonDeserializer<IntRange>) (json, type, ctx) -> IntRange.fromJson(json))
            .registerTypeAdapter(LootContext.EntityTarget.class, (JsonDeserializer<LootContext.EntityTarget>)
                    (json, type, ctx) -> LootContext.EntityTarget.byName(json.getAsString()))
            .registerTypeHierarchyAdapter(LootItemCondition.class,
                    (JsonDeserializer<LootItemCondition>) LootDataManager::condition)
            .create();

    private Map<ResourceLocation, LootTable> tables = Map.of();

    public LootDataManager() {
        super(GSON, "loot_tables");
    }

    /** A condition object: {"condition": "<type id>", ...}, read by the serializer registered for that type. */
    private static LootItemCondition condition(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        if (!object.has("condition")) {
            throw new JsonSyntaxException("A loot condition needs a condition type");
        }
        ResourceLocation id = new ResourceLocation(object.get("condition").getAsString());
        LootItemConditionType conditionType = ForgeRegistries.LOOT_CONDITION_TYPES.getValue(id);
        if (conditionType == null) {
            throw new JsonSyntaxException("Unknown loot condition type " + id);
        }
        return conditionType.getSerializer().m_7561_(object, context);
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, LootTable> parsed = new HashMap<>();
        files.forEach((id, json) -> {
            try {
                parsed.put(id, LootTable.fromJson(id, json.getAsJsonObject(), GSON));
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't parse loot table {}", id, e);
            }
        });
        tables = Map.copyOf(parsed);
        LOGGER.info("Loaded {} loot tables", tables.size());
    }

    /** The table with this id; an empty table of that id when no pack has it. */
    public LootTable m_278676_(ResourceLocation id) {
        LootTable table = tables.get(id);
        // An id that no pack has gives a fresh empty table that keeps that id, where Minecraft
        // returns the shared LootTable.EMPTY.
        return table != null ? table : LootTable.empty(id);
    }
}
