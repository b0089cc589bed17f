// Stand-in for Xaero's World Map's MultiTextureRenderTypeRendererProvider: only what LevelledWorld and the stand-in host call.
package xaero.map.graphics.renderer.multitexture;

/** Xaero's batched texture renderers; handed to element renderers, which LevelledWorld's does not use. */
public final class MultiTextureRenderTypeRendererProvider {
}
