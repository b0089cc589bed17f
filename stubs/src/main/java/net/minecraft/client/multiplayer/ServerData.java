// Stand-in for Minecraft's ServerData: a server-list entry, only what LevelledWorld and the stand-in host call.
package net.minecraft.client.multiplayer;

/**
 * Name only; Minecraft's ServerData also holds the address.
 */
public class ServerData {
    /** The name in the server list. */
    public String f_105363_;
}
