// Stand-in for Minecraft's ServerLevelAccessor: a server-side level view (a ServerLevel or a world-generation region).
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    /** The server level behind this view. */
    ServerLevel m_6018_();
}
