// Stand-in for WTHIT's IPluginConfig: only what LevelledWorld and the stand-in host call.
package mcp.mobius.waila.api;

/** WTHIT's plugin options; LevelledWorld reads none, so the stand-in has none. */
public interface IPluginConfig {
}
