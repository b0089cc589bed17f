// Stand-in for Minecraft's Options: the client settings and key mappings, only what LevelledWorld and the stand-in host call.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    /** F1: the HUD is hidden. */
    public boolean f_92062_;
    /**
     * Always ALL here; in Minecraft the player can change it.
     */
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    public OptionInstance<ParticleStatus> m_231929_() {
        return particles;
    }

    public void addKeyMapping(KeyMapping mapping) {
        keyMappings.add(mapping);
    }

    public List<KeyMapping> keyMappings() {
        return List.copyOf(keyMappings);
    }

    /** The registered mapping with this name (e.g. "key.levelledworld.map_regions"), or null. */
    public KeyMapping keyMapping(String name) {
        return keyMappings.stream().filter(k -> k.getName().equals(name)).findFirst().orElse(null);
    }
}
