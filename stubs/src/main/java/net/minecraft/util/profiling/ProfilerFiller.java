// Stand-in for Minecraft's ProfilerFiller: section timing, a no-op here.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller INACTIVE = new ProfilerFiller() {};
}
