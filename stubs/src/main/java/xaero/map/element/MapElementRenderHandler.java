// Stand-in for Xaero's World Map's MapElementRenderHandler: only what LevelledWorld and the stand-in host call.
package xaero.map.element;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

import xaero.map.element.render.ElementRenderInfo;
import xaero.map.element.render.ElementRenderLocation;
import xaero.map.element.render.ElementRenderer;
import xaero.map.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;

/** The renderers of things drawn on the World Map at block positions, run in the order added. */
public final class MapElementRenderHandler {
    private final List<ElementRenderer<?, ?, ?>> renderers = new CopyOnWriteArrayList<>();

    public void add(ElementRenderer<?, ?, ?> renderer) {
        renderers.add(renderer);
    }

    /** Runs every renderer over the World Map frame; returns a line per element drawn. */
    public List<String> render(ElementRenderInfo info, GuiGraphics graphics, MultiBufferSource.BufferSource buffers) {
        List<String> out = new ArrayList<>();
        MultiTextureRenderTypeRendererProvider textures = new MultiTextureRenderTypeRendererProvider();
        for (ElementRenderer<?, ?, ?> renderer : renderers) {
            renderer.renderPass(ElementRenderLocation.WORLD_MAP, true, info, graphics, buffers, textures, out);
            renderer.renderPass(ElementRenderLocation.WORLD_MAP, false, info, graphics, buffers, textures, out);
        }
        return out;
    }
}
