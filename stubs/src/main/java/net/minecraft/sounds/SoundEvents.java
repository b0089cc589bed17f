// Stand-in for Minecraft's SoundEvents: the vanilla sounds LevelledWorld plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** An enderman-style teleport, played where a blinking elite lands. */
    public static final SoundEvent f_11852_ = of("entity.enderman.teleport");
    /** A fuse being lit, the warning before a death blast. */
    public static final SoundEvent f_11837_ = of("entity.creeper.primed");

    private SoundEvents() {}

    private static SoundEvent of(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
    }
}
