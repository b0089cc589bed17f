// Stand-in for Xaero's Minimap's MinimapProcessor: only what LevelledWorld and the stand-in host call.
package xaero.common.minimap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.common.minimap.write.MinimapWriter;

public final class MinimapProcessor {
    private final MinimapWriter writer;

    public MinimapProcessor(ResourceKey<Level> dimension) {
        this.writer = new MinimapWriter(dimension);
    }

    public MinimapWriter getMinimapWriter() {
        return writer;
    }
}
