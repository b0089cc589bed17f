// Stand-in for WTHIT's IClientRegistrar: only what LevelledWorld and the stand-in host call.
package mcp.mobius.waila.api;

public interface IClientRegistrar {
    /** The provider adds body lines for entities of the class and its subclasses. */
    void body(IEntityComponentProvider provider, Class<?> clazz);
}
