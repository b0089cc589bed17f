// Stand-in for Minecraft's ItemProperties: item model properties by item and id, only what LevelledWorld and the stand-in host call.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

public final class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {
    }

    public static ClampedItemPropertyFunction register(Item item, ResourceLocation id,
            ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(id, property);
        return property;
    }

    /** Host: the property an item model would read, or null. */
    @Nullable
    public static ClampedItemPropertyFunction get(Item item, ResourceLocation id) {
        // Per-item registrations only; Minecraft also checks generic properties shared by all
        // items.
        return PROPERTIES.getOrDefault(item, Map.of()).get(id);
    }
}
