// Stand-in for Minecraft's Climate: the climate sampler is passed along but not rebuilt.
package net.minecraft.world.level.biome;

public final class Climate {
    /** Climate noise sampler; the stand-in biome source answers from rectangles instead. */
    public static final class Sampler {
    }

    private Climate() {
    }
}
