// Stand-in for Minecraft's FogRenderer: fog colour and planes after Forge's viewport events, only what LevelledWorld and the stand-in host call.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public final class FogRenderer {
    public enum FogMode { FOG_SKY, FOG_TERRAIN }

    private FogRenderer() {
    }

    /** The fog colour {r, g, b} from the world's colour after ComputeFogColor handlers. */
    public static float[] computeFogColor(Camera camera, float partialTick, float red, float green, float blue) {
        ViewportEvent.ComputeFogColor event = new ViewportEvent.ComputeFogColor(camera, partialTick, red, green, blue);
        MinecraftForge.EVENT_BUS.post(event);
        return new float[] {event.getRed(), event.getGreen(), event.getBlue()};
    }

    /**
     * The fog planes {near, far} for a render distance in blocks: terrain fog starts at three quarters of it,
     * sky fog at the eye. A canceled RenderFog event puts its own planes in place.
     */
    public static float[] setupFog(Camera camera, FogMode mode, float renderDistance, float partialTick) {
        float far = renderDistance;
        // Only sky and terrain planes here; Minecraft's FogRenderer also changes them under water,
        // in lava and when blinded.
        float near = mode == FogMode.FOG_SKY ? 0.0F : renderDistance * 0.75F;
        ViewportEvent.RenderFog event = new ViewportEvent.RenderFog(mode, camera.m_167685_(), camera, partialTick,
                near, far);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return new float[] {event.getNearPlaneDistance(), event.getFarPlaneDistance()};
        }
        return new float[] {near, far};
    }
}
