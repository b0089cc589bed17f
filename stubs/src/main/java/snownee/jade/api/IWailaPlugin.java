// Stand-in for Jade's IWailaPlugin: only what LevelledWorld and the stand-in host call.
package snownee.jade.api;

public interface IWailaPlugin {
    void registerClient(IWailaClientRegistration registration);
}
