/*
 * Ties the mod's static state to the server lifecycle on the game bus. Each data reload gets the
 * listeners from LevelledWorldData, and commands are registered on the dispatcher. Server start
 * lifts mob level suspension and logs overlaps, and the started event loads the anchor data. When
 * the server stops, the in-memory caches of several services are emptied.
 */
package co.elberio.LevelledWorld;

import co.elberio.LevelledWorld.behavior.Leashing;
import co.elberio.LevelledWorld.command.LevelledWorldCommands;
import co.elberio.LevelledWorld.compat.Overlaps;
import co.elberio.LevelledWorld.data.LevelledWorldData;
import co.elberio.LevelledWorld.mob.MobLevels;
import co.elberio.LevelledWorld.reward.RewardLimiter;
import co.elberio.LevelledWorld.service.FieldService;
import co.elberio.LevelledWorld.spawn.Fallback;
import co.elberio.LevelledWorld.world.AnchorData;

import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Game-bus lifecycle hooks: data reloads, commands, and server start/stop.
 */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID)
public final class LevelledWorldEvents {

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Every supplied listener is added, in the order the list yields them.
        LevelledWorldData.listeners().forEach(event::addListener);
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        LevelledWorldCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Suspension is cleared on each start, so a flag left set by an earlier server in the same
        // process does not carry over.
        MobLevels.setSuspended(false);
        // Log any detected overlaps at startup.
        Overlaps.logReport();
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Load or create the anchor data early.
        AnchorData.get(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // These caches are static, so they outlive a server that stops while the game keeps
        // running. Clearing them here keeps one world's state out of the next.
        FieldService.clear();
        Overlaps.reset();
        Fallback.clear();
        Leashing.clear();
        RewardLimiter.clear();
    }

    private LevelledWorldEvents() {
    }
}
