// Stand-in for Forge's IForgeRegistry: only what LevelledWorld and the stand-in host call.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    ResourceKey<Registry<T>> getRegistryKey();

    /** Binds id to value; registering the same pair again is a no-op, another value under a taken id fails. */
    void register(ResourceLocation id, T value);

    /** The value under id, or null. */
    T getValue(ResourceLocation id);

    /** The id of value, or null when it is not registered. */
    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Collection<T> getValues();
}
