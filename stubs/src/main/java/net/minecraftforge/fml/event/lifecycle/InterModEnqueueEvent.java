// Stand-in for Forge's InterModEnqueueEvent: the step where mods send InterModComms messages.
package net.minecraftforge.fml.event.lifecycle;

public class InterModEnqueueEvent extends ParallelDispatchEvent {
}
