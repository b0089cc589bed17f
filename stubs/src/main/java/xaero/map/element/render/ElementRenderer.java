// Stand-in for Xaero's World Map's ElementRenderer: only what LevelledWorld and the stand-in host call.
package xaero.map.element.render;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

import xaero.map.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;

/** Draws one kind of map element; its provider lists the elements and its reader places them. */
public abstract class ElementRenderer<E, C, R extends ElementRenderer<E, C, R>> {
    protected final C context;
    protected final ElementRenderProvider<E, C> provider;
    protected final ElementReader<E, C, R> reader;

    protected ElementRenderer(C context, ElementRenderProvider<E, C> provider, ElementReader<E, C, R> reader) {
        this.context = context;
        this.provider = provider;
        this.reader = reader;
    }

    public abstract boolean shouldRender(ElementRenderLocation location, boolean shadow);

    public abstract void preRender(ElementRenderInfo info, MultiBufferSource.BufferSource buffers,
                                   MultiTextureRenderTypeRendererProvider textures, boolean shadow);

    public abstract void postRender(ElementRenderInfo info, MultiBufferSource.BufferSource buffers,
                                    MultiTextureRenderTypeRendererProvider textures, boolean shadow);

    /** partialX/partialY: the element's screen offset from the map centre. */
    public abstract void renderElementShadow(E element, boolean hovered, float scale, double partialX, double partialY,
                                             ElementRenderInfo info, GuiGraphics graphics,
                                             MultiBufferSource.BufferSource buffers,
                                             MultiTextureRenderTypeRendererProvider textures);

    /** Returns whether anything was drawn. */
    public abstract boolean renderElement(E element, boolean hovered, double depth, float scale, double partialX,
                                          double partialY, ElementRenderInfo info, GuiGraphics graphics,
                                          MultiBufferSource.BufferSource buffers,
                                          MultiTextureRenderTypeRendererProvider textures);

    /** One pass (shadow or main) over the provider's elements whose render box is on screen; notes each drawn. */
    public final void renderPass(ElementRenderLocation location, boolean shadow, ElementRenderInfo info,
                                 GuiGraphics graphics, MultiBufferSource.BufferSource buffers,
                                 MultiTextureRenderTypeRendererProvider textures, List<String> out) {
        if (!shouldRender(location, shadow)) return;
        preRender(info, buffers, textures, shadow);
        provider.begin(location, context);
        double depth = 0;
        while (provider.hasNext(location, context)) {
            E element = provider.getNext(location, context);
            if (reader.isHidden(element, context)) continue;
            double x = reader.getRenderX(element, context, 1.0F);
            double z = reader.getRenderZ(element, context, 1.0F);
            double screenX = (x - info.cameraX) * info.scale;
            double screenY = (z - info.cameraZ) * info.scale;
            if (screenX + reader.getRenderBoxRight(element, context, 1.0F) < -info.halfWidth
                    || screenX + reader.getRenderBoxLeft(element, context, 1.0F) > info.halfWidth
                    || screenY + reader.getRenderBoxBottom(element, context, 1.0F) < -info.halfHeight
                    || screenY + reader.getRenderBoxTop(element, context, 1.0F) > info.halfHeight) continue;
            double mouseX = (info.mouseX - info.cameraX) * info.scale - screenX;
            double mouseY = (info.mouseZ - info.cameraZ) * info.scale - screenY;
            boolean hovered = mouseX >= reader.getInteractionBoxLeft(element, context, 1.0F)
                    && mouseX < reader.getInteractionBoxRight(element, context, 1.0F)
                    && mouseY >= reader.getInteractionBoxTop(element, context, 1.0F)
                    && mouseY < reader.getInteractionBoxBottom(element, context, 1.0F);
            if (shadow) {
                renderElementShadow(element, hovered, (float) info.scale, screenX, screenY, info, graphics, buffers, textures);
            } else if (renderElement(element, hovered, depth, (float) info.scale, screenX, screenY, info, graphics, buffers, textures)) {
                out.add("worldmap element at " + x + "," + z + (hovered ? " (hovered)" : ""));
                depth += 0.1;
            }
        }
        provider.end(location, context);
        postRender(info, buffers, textures, shadow);
    }
}
