// Stand-in for Forge's DeferredRegister: entries added to a registry when the host posts RegisterEvent.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private record Entry<T>(RegistryObject<T> object, Supplier<? extends T> supplier) {
        void registerInto(IForgeRegistry<? super T> registry) {
            T value = object.isPresent() ? object.get() : supplier.get();
            registry.register(object.getId(), value);
            object.bind(value);
        }
    }

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final List<Entry<? extends T>> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> registryKey, String modid) {
        return new DeferredRegister<>(registryKey, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) {
            throw new IllegalStateException("Cannot add " + name + " to a DeferredRegister after the registry step");
        }
        ResourceLocation id = new ResourceLocation(modid, name);
        if (entries.stream().anyMatch(e -> e.object().getId().equals(id))) {
            throw new IllegalArgumentException("Duplicate registration " + id);
        }
        RegistryObject<I> object = new RegistryObject<>(id);
        entries.add(new Entry<>(object, supplier));
        return object;
    }

    /** Hooks this register to the mod bus, so the host's RegisterEvent fills the registry. */
    public void register(IEventBus bus) {
        // The listener ignores which registry the event is for, so every RegisterEvent posted
        // fills this register; Forge's DeferredRegister adds its entries only on the event for its
        // own registry key.
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> addEntries());
    }

    private void addEntries() {
        registered = true;
        IForgeRegistry<T> registry = ForgeRegistries.forKey(registryKey);
        for (Entry<? extends T> entry : entries) {
            entry.registerInto(registry);
        }
    }
}
