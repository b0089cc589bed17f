// Stand-in for Minecraft's WorldGenRegion: the view of a level that world generation spawns mobs through.
package net.minecraft.server.level;

import net.minecraft.world.level.ServerLevelAccessor;

public class WorldGenRegion implements ServerLevelAccessor {
    private final ServerLevel level;

    public WorldGenRegion(ServerLevel level) {
        this.level = level;
    }

    @Override
    public ServerLevel m_6018_() {
        return level;
    }
}
