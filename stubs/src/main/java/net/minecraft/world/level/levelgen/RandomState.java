// Stand-in for Minecraft's RandomState: the seeded noise state of a generator; only its climate sampler.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final long seed;
    private final Climate.Sampler sampler = new Climate.Sampler();

    public RandomState(long seed) {
        this.seed = seed;
    }

    public long seed() {
        return seed;
    }

    public Climate.Sampler m_224579_() {
        return sampler;
    }
}
