// Stand-in for WTHIT's IEntityComponentProvider: only what LevelledWorld and the stand-in host call.
package mcp.mobius.waila.api;

public interface IEntityComponentProvider {
    void appendBody(ITooltip tooltip, IEntityAccessor accessor, IPluginConfig config);
}
