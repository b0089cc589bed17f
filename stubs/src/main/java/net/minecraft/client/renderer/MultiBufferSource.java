// Stand-in for Minecraft's MultiBufferSource: render buffers (nothing is rendered here), only what LevelledWorld and the stand-in host call.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    /**
     * Empty; Minecraft's BufferSource hands out and flushes vertex buffers.
     */
    class BufferSource implements MultiBufferSource {
    }
}
