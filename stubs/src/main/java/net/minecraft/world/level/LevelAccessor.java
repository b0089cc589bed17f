// Stand-in for Minecraft's LevelAccessor: the type block and chunk events hand out as their level.
package net.minecraft.world.level;

public interface LevelAccessor {
}
