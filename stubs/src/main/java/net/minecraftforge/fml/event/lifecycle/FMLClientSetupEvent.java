// Stand-in for Forge's FMLClientSetupEvent: client setup on the mod bus, only what LevelledWorld and the stand-in host call.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
