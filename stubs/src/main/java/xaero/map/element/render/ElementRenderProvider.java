// Stand-in for Xaero's World Map's ElementRenderProvider: only what LevelledWorld and the stand-in host call.
package xaero.map.element.render;

/** Hands a renderer its elements one by one for each pass: begin, hasNext/getNext until done, end. */
public abstract class ElementRenderProvider<E, C> {
    public abstract void begin(ElementRenderLocation location, C context);

    public abstract boolean hasNext(ElementRenderLocation location, C context);

    public abstract E getNext(ElementRenderLocation location, C context);

    public abstract void end(ElementRenderLocation location, C context);
}
