// Stand-in for Minecraft's Holder: a registry value together with its key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;

    public Holder(ResourceKey<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    public T value() {
        return value;
    }

    /** Whether this is the value with that id. */
    public boolean m_203373_(ResourceLocation id) {
        return key.m_135782_().equals(id);
    }

    /** Whether the tag's bound members include this value's id. */
    public boolean m_203656_(TagKey<T> tag) {
        return tag.contains(key.m_135782_());
    }

    public Optional<ResourceKey<T>> m_203543_() {
        return Optional.of(key);
    }

    @Override
    public String toString() {
        return "Holder[" + key.m_135782_() + "]";
    }
}
