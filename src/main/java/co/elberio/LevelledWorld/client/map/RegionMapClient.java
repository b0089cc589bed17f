/*
 * Links the region map to client input and the session lifecycle. At login RegionStore.STORE is
 * cleared and loaded from a file whose key depends on whether a local server exists and on the
 * world or server name, and that path is kept in the static file field. save writes to that path
 * only when the store is dirty; it runs on logout and periodically on tick. Each press of the map
 * key flips MAP_ENABLED, writes the config and refreshes the store, as a client config reload
 * does.
 */
package co.elberio.LevelledWorld.client.map;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldClientConfig;
import co.elberio.LevelledWorld.map.RegionFiles;
import co.elberio.LevelledWorld.map.RegionStore;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/** Map side of client state and input flow. */
public final class RegionMapClient {

    /**
     * Registered on the mod bus by ModBus.onKeys; the tick handler reads its presses.
     */
    public static final KeyMapping TOGGLE = new KeyMapping("key.levelledworld.map_regions",
            InputConstants.f_84822_.m_84873_(), "key.categories.levelledworld");

    /**
     * The save check fires when the player's f_19797_ value modulo 6000 equals 5999, for example
     * at 5999 and 11999.
     */
    private static final int SAVE_EVERY_TICKS = 6000;
    /**
     * Null until the first login, and save does nothing while it is null.
     */
    private static Path file;

    /** Mod bus events; the game bus ones are in {@link Events}. */
    @Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD,
            value = Dist.CLIENT)
    public static final class ModBus {

        @SubscribeEvent
        public static void onKeys(RegisterKeyMappingsEvent event) {
            event.register(TOGGLE);
        }

        @SubscribeEvent
        public static void onConfig(ModConfigEvent.Reloading event) {
            // Reloading fires for every config of the mod; only the client spec triggers a
            // refresh.
            if (event.getConfig().getSpec() == LevelledWorldClientConfig.SPEC) {
                RegionStore.STORE.refresh();   // apply the reloaded client config
            }
        }

        private ModBus() {
        }
    }

    @Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID, value = Dist.CLIENT)
    public static final class Events {

        @SubscribeEvent
        public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
            var minecraft = Minecraft.m_91087_();
            // Clearing before loading keeps regions from the previous world out of the new one.
            RegionStore.STORE.clear();
            file = RegionFiles.file(minecraft.f_91069_.toPath(),
                    RegionFiles.key(minecraft.m_91092_() != null, worldName(minecraft)));
            RegionStore.STORE.load(file);
        }

        @SubscribeEvent
        public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // The file path stays set after logout until the next login replaces it.
            save();
        }

        @SubscribeEvent
        public static void onTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            var minecraft = Minecraft.m_91087_();

            // Each press of the key toggles the map option in the config.
            while (TOGGLE.m_90859_()) {
                LevelledWorldClientConfig.MAP_ENABLED.set(!LevelledWorldClientConfig.MAP_ENABLED.get());
                LevelledWorldClientConfig.MAP_ENABLED.save();
                RegionStore.STORE.refresh();
            }
            // The dirty check here skips the call entirely; save checks dirty again for its other
            // callers.
            if (minecraft.f_91074_ != null && minecraft.f_91074_.f_19797_ % SAVE_EVERY_TICKS == SAVE_EVERY_TICKS - 1
                    && RegionStore.STORE.dirty()) {
                save();
            }
        }

        private Events() {
        }
    }

    private static String worldName(Minecraft minecraft) {
        // normalize removes a trailing "." element, so a path such as saves/MyWorld/. gives
        // MyWorld.
        if (minecraft.m_91092_() != null) {
            return minecraft.m_91092_().m_129843_(LevelResource.f_78182_)
                    .toAbsolutePath().normalize().getFileName().toString();
        }
        // Every session without server data shares the single "unknown" file.
        ServerData server = minecraft.m_91089_();
        // Multiplayer files are keyed by the server's name in the server list.
        return server == null ? "unknown" : server.f_105363_;
    }

    private static void save() {
        if (file == null || !RegionStore.STORE.dirty()) {
            return;
        }
        try {
            RegionStore.STORE.save(file);
        } catch (IOException e) {
            LevelledWorld.LOGGER.warn("Could not save the map's regions to {}", file, e);
        }
    }

    private RegionMapClient() {
    }
}
