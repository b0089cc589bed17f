// Stand-in for Xaero's World Map's ElementRenderInfo: only what LevelledWorld and the stand-in host call.
package xaero.map.element.render;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The World Map frame elements are drawn into: its dimension, the block at its centre, the block under the mouse. */
public final class ElementRenderInfo {
    public final ResourceKey<Level> mapDimension;
    public final double cameraX;
    public final double cameraZ;
    /** Screen pixels per block. */
    public final double scale;
    public final int halfWidth;
    public final int halfHeight;
    public final double mouseX;
    public final double mouseZ;

    public ElementRenderInfo(ResourceKey<Level> mapDimension, double cameraX, double cameraZ, double scale,
                             int halfWidth, int halfHeight, double mouseX, double mouseZ) {
        this.mapDimension = mapDimension;
        this.cameraX = cameraX;
        this.cameraZ = cameraZ;
        this.scale = scale;
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        this.mouseX = mouseX;
        this.mouseZ = mouseZ;
    }
}
