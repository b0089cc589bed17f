// Stand-in for Minecraft's GameRules: named boolean rules with defaults, only what LevelledWorld and the stand-in host call.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public final class GameRules {
    /** A rule's name and its default value. */
    public record Key<T>(String id, T defaultValue) {
    }

    /** mobGriefing: whether mobs may change blocks (explosions break blocks). */
    public static final Key<Boolean> f_46132_ = new Key<>("mobGriefing", true);

    /**
     * Nothing in this stub writes this map, so every rule reads its default, whereas Minecraft's
     * rules can be changed, for example with /gamerule.
     */
    private final Map<String, Object> values = new HashMap<>();

    public boolean m_46207_(Key<Boolean> key) {
        return get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) values.getOrDefault(key.id(), key.defaultValue());
    }
}
