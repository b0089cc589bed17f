// Stand-in for Minecraft's Registry: values by key in one registry, filled by the host.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import org.jetbrains.annotations.Nullable;

public class Registry<T> {
    private final Map<ResourceKey<T>, Holder<T>> entries = new LinkedHashMap<>();

    public Holder<T> register(ResourceKey<T> id, T value) {
        Holder<T> holder = new Holder<>(id, value);
        entries.put(id, holder);
        return holder;
    }

    /** The value under this key, or null. */
    @Nullable
    public T m_6246_(ResourceKey<T> id) {
        Holder<T> holder = entries.get(id);
        return holder == null ? null : holder.value();
    }

    public Optional<Holder<T>> getHolder(ResourceKey<T> id) {
        return Optional.ofNullable(entries.get(id));
    }
}
