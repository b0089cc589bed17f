// Stand-in for Forge's ForgeRegistry: a named map of ids to values, in registration order.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> implements IForgeRegistry<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<Registry<T>> getRegistryKey() {
        return key;
    }

    @Override
    public synchronized void register(ResourceLocation id, T value) {
        T old = byId.get(id);
        if (old == value) {
            return;
        }
        if (old != null) {
            throw new IllegalStateException("Registry " + key.m_135782_() + " already has " + id);
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Registry " + key.m_135782_() + " already has this value as "
                    + byValue.get(value) + ", not " + id);
        }
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public synchronized T getValue(ResourceLocation id) {
        // An unknown id gives null here, even where Forge's defaulted registries, such as items,
        // return their default value.
        return byId.get(id);
    }

    @Override
    public synchronized ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public synchronized Collection<T> getValues() {
        return List.copyOf(byId.values());
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + key.m_135782_() + ", " + byId.size() + " entries]";
    }
}
