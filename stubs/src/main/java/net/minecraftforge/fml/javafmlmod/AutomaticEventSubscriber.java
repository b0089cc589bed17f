// Stand-in for FML's automatic subscriber: registers a @Mod.EventBusSubscriber class on its bus for the host.
package net.minecraftforge.fml.javafmlmod;

import java.util.Arrays;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

public final class AutomaticEventSubscriber {
    private AutomaticEventSubscriber() {
    }

    /** Registers the class's static listeners on its annotated bus when it is meant for this side; true if it was. */
    public static boolean inject(Class<?> type, Dist side) {
        Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
        if (subscriber == null || !Arrays.asList(subscriber.value()).contains(side)) {
            return false;
        }
        // The annotation's modid is never read here; Forge injects a subscriber class only for the
        // mod that its modid names.
        subscriber.bus().bus().register(type);
        return true;
    }
}
