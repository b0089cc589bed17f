// Stand-in for Forge's RegisterEvent: the host posts it on the mod bus once as its registry step.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/**
 * This event is empty, unlike Forge's, which is posted once per registry and carries that
 * registry's key and register methods.
 */
public class RegisterEvent extends Event {
}
