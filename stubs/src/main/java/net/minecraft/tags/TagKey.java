// Stand-in for Minecraft's TagKey: a tag of one registry, with the member ids the host bound from the data packs.
package net.minecraft.tags;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    /**
     * Minecraft keeps tag members on registry holders; here one static map, keyed by record
     * equality, holds them for every key.
     */
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Sets the member ids of this tag, replacing earlier ones (the host calls this after reading the tag files). */
    public static <T> void bind(TagKey<T> tag, Collection<ResourceLocation> members) {
        MEMBERS.put(tag, Set.copyOf(members));
    }

    /** Forgets every binding, before the tags are read again. */
    public static void unbindAll() {
        MEMBERS.clear();
    }

    public Set<ResourceLocation> members() {
        return MEMBERS.getOrDefault(this, Set.of());
    }

    public boolean contains(ResourceLocation id) {
        return members().contains(id);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.m_135782_() + " / " + location + "]";
    }
}
