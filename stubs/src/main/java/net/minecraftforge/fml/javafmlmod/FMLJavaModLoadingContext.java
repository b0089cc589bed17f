// Stand-in for Forge's FMLJavaModLoadingContext: holds the mod event bus.
package net.minecraftforge.fml.javafmlmod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    /** Forge keeps one context, with its own mod bus, per mod; levelledworld's is INSTANCE. */
    private static final Map<String, FMLJavaModLoadingContext> BY_MOD = new ConcurrentHashMap<>(Map.of("levelledworld", INSTANCE));
    private static volatile FMLJavaModLoadingContext active = INSTANCE;

    private final IEventBus modEventBus = new EventBus();

    private FMLJavaModLoadingContext() {
    }

    public static FMLJavaModLoadingContext get() {
        return active;
    }

    /** Host: makes get() answer this mod's context (while the host constructs or wires that mod); returns it. */
    public static FMLJavaModLoadingContext activate(String modId) {
        active = BY_MOD.computeIfAbsent(modId, id -> new FMLJavaModLoadingContext());
        return active;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
