// Stand-in for Minecraft's PreparableReloadListener: something that reloads its state from the packs.
package net.minecraft.server.packs.resources;

/**
 * Synchronous here, unlike Minecraft's future-based reload.
 */
public interface PreparableReloadListener {
    /** Reads what it needs from the manager and replaces its state; the host calls it at server start and /reload. */
    void reload(ResourceManager manager);
}
