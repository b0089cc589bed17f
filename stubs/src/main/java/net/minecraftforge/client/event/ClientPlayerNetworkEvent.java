// Stand-in for Forge's ClientPlayerNetworkEvent: the client joining and leaving a world, only what LevelledWorld and the stand-in host call.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /**
     * These events carry no player, game mode or connection, unlike Forge's, whose getters return
     * them.
     */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
