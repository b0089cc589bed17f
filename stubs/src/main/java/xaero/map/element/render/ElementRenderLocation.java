// Stand-in for Xaero's World Map's ElementRenderLocation: only what LevelledWorld and the stand-in host call.
package xaero.map.element.render;

/** Where map elements are being drawn. */
public enum ElementRenderLocation {
    WORLD_MAP
}
