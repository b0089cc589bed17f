// Stand-in for Jade's IPluginConfig: only what LevelledWorld and the stand-in host call.
package snownee.jade.api.config;

/** Jade's plugin options; LevelledWorld reads none, so the stand-in has none. */
public interface IPluginConfig {
}
