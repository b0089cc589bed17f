// Stand-in host's data packs: the pack list, the tags bound from them and the reload listeners run over them.
package standin;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.AddReloadListenerEvent;

final class Packs {
    private static final Gson GSON = new Gson();
    /** Tag folders named in the plural for these registries. */
    private static final Set<String> PLURAL = Set.of("entity_types", "items", "blocks", "fluids", "game_events");

    private Packs() {
    }

    /**
     * (Re)loads the server's data: the class path's data/ then each <world>/datapacks/* pack, tags, loot tables,
     * loot modifiers and every listener the mods add through AddReloadListenerEvent.
     */
    static void load(MinecraftServer server, Path world) {
        List<MultiPackResourceManager.Pack> packs = new ArrayList<>(
                MultiPackResourceManager.classPathPacks(Host.class.getClassLoader(), "data"));
        packs.addAll(MultiPackResourceManager.folderPacks(world.resolve("datapacks")));
        MultiPackResourceManager manager = new MultiPackResourceManager("data", packs);
        System.out.println("Data packs: " + packs.stream().map(Packs::packName).collect(Collectors.joining(", ")));
        System.out.println("Tags bound: " + bindTags(manager));

        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        LootModifierManager modifiers = new LootModifierManager();
        List<PreparableReloadListener> listeners = new ArrayList<>(List.of(server.getLootData(), modifiers));
        listeners.addAll(event.getListeners());
        for (PreparableReloadListener listener : listeners) {
            listener.reload(manager);
        }
        ForgeHooks.setLootModifierManager(modifiers);
    }

    private static String packName(MultiPackResourceManager.Pack pack) {
        return pack.id().startsWith("file/") ? pack.id() : pack.root().toString();
    }

    /** Reads data/<ns>/tags/<kind>/<name>.json of every pack (replace, #tag references) and binds the tags. */
    static int bindTags(ResourceManager manager) {
        TagKey.unbindAll();
        Map<String, Map<ResourceLocation, List<String>>> byKind = new HashMap<>();
        manager.listResourceStacks("tags", id -> id.m_135815_().endsWith(".json")).forEach((file, stack) -> {
            String rest = file.m_135815_().substring("tags/".length(), file.m_135815_().length() - ".json".length());
            int cut = rest.startsWith("worldgen/") ? rest.indexOf('/', "worldgen/".length()) : rest.indexOf('/');
            if (cut < 0) {
                return;
            }
            List<String> values = new ArrayList<>();
            for (Resource resource : stack) {
                try (Reader reader = resource.openAsReader()) {
                    JsonObject json = GSON.fromJson(reader, JsonObject.class);
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        values.clear();
                    }
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        // An object entry gives only its id, and its "required" flag is never
                        // read. Entries are also never checked against a registry. Unlike the
                        // game, this keeps an optional entry that names something missing, and it
                        // never drops a tag whose required entry does not resolve.
                        values.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            byKind.computeIfAbsent(rest.substring(0, cut), k -> new HashMap<>())
                    .put(new ResourceLocation(file.m_135827_(), rest.substring(cut + 1)), values);
        });
        int count = 0;
        for (Map.Entry<String, Map<ResourceLocation, List<String>>> kind : byKind.entrySet()) {
            String registry = PLURAL.contains(kind.getKey())
                    ? kind.getKey().substring(0, kind.getKey().length() - 1) : kind.getKey();
            ResourceKey<net.minecraft.core.Registry<Object>> key =
                    ResourceKey.createRegistryKey(new ResourceLocation("minecraft", registry));
            for (ResourceLocation tag : kind.getValue().keySet()) {
                TagKey.bind(TagKey.m_203882_(key, tag), members(kind.getValue(), tag, new LinkedHashSet<>()));
                count++;
            }
        }
        return count;
    }

    private static Set<ResourceLocation> members(Map<ResourceLocation, List<String>> tags, ResourceLocation tag,
            Set<ResourceLocation> visiting) {
        Set<ResourceLocation> members = new LinkedHashSet<>();
        if (!visiting.add(tag)) {
            return members;
        }
        // A #reference to a tag that no pack defines adds nothing, and the referring tag is still
        // bound. The game instead refuses to load a tag with an unresolved required reference.
        for (String value : tags.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) {
                members.addAll(members(tags, new ResourceLocation(value.substring(1)), visiting));
            } else {
                members.add(new ResourceLocation(value));
            }
        }
        return members;
    }
}
