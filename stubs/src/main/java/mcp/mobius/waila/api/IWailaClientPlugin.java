// Stand-in for WTHIT's IWailaClientPlugin: only what LevelledWorld and the stand-in host call.
package mcp.mobius.waila.api;

public interface IWailaClientPlugin {
    void register(IClientRegistrar registrar);
}
