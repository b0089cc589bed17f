// Stand-in for Minecraft's CreativeModeTabs: the keys of the vanilla creative tabs LevelledWorld adds to.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    /** Tools and Utilities. */
    public static final ResourceKey<CreativeModeTab> f_256869_ =
            ResourceKey.m_135785_(Registries.CREATIVE_MODE_TAB, new ResourceLocation("minecraft", "tools_and_utilities"));

    private CreativeModeTabs() {}
}
