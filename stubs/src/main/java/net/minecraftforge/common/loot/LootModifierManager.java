// Stand-in for Forge's LootModifierManager: reads the global loot modifier list and each listed modifier from the packs.
package net.minecraftforge.common.loot;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

public class LootModifierManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    /** data/forge/loot_modifiers/global_loot_modifiers.json: {"replace": bool, "entries": ["ns:name", ...]}. */
    private static final ResourceLocation LIST = new ResourceLocation("forge", "loot_modifiers/global_loot_modifiers.json");

    private Map<ResourceLocation, IGlobalLootModifier> modifiers = Map.of();

    public LootModifierManager() {
        super(GSON, "loot_modifiers");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, IGlobalLootModifier> loaded = new LinkedHashMap<>();
        for (ResourceLocation id : listedIds(manager)) {
            JsonElement json = files.get(id);
            if (json == null) {
                LOGGER.warn("Loot modifier {} is listed but no pack has data/{}/loot_modifiers/{}.json", id,
                        id.m_135827_(), id.m_135815_());
                continue;
            }
            try {
                loaded.put(id, decode(json));
            } catch (RuntimeException e) {
                LOGGER.error("Could not decode loot modifier {}: {}", id, e.getMessage());
            }
        }
        modifiers = Collections.unmodifiableMap(loaded);
        LOGGER.info("Loaded {} global loot modifiers", modifiers.size());
    }

    /** The listed modifier ids in list order: packs bottom first, a list with "replace": true drops the ones before it. */
    private static List<ResourceLocation> listedIds(ResourceManager manager) {
        List<ResourceLocation> ids = new ArrayList<>();
        for (Resource resource : manager.getResourceStack(LIST)) {
            try (Reader reader = resource.openAsReader()) {
                JsonObject list = GSON.fromJson(reader, JsonObject.class);
                if (list.has("replace") && list.get("replace").getAsBoolean()) {
                    ids.clear();
                }
                for (JsonElement entry : list.getAsJsonArray("entries")) {
                    ResourceLocation id = new ResourceLocation(entry.getAsString());
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Couldn't read the global loot modifier list {}: {}", resource, e.toString());
            }
        }
        return ids;
    }

    /** {"type": "<codec id>", ...}: decoded by the codec registered under that id. */
    private static IGlobalLootModifier decode(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        if (!object.has("type")) {
            throw new JsonSyntaxException("A loot modifier needs a type");
        }
        ResourceLocation type = new ResourceLocation(object.get("type").getAsString());
        Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(type);
        if (codec == null) {
            throw new JsonSyntaxException("Unknown loot modifier type " + type);
        }
        return codec.decode(object);
    }

    /** The loaded modifiers, in the order they run. */
    public Collection<IGlobalLootModifier> getAllLootMods() {
        return modifiers.values();
    }
}
