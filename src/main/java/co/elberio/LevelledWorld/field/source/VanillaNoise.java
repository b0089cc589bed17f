/*
 * Builds named 2D noise functions from SimplexNoise, each seeded by the "noise/<name>" stream of
 * the given VanillaFieldRandom. Every sample is clamped to [-1, 1].
 */
package co.elberio.LevelledWorld.field.source;

import co.elberio.LevelledWorld.field.LevelFields;
import co.elberio.LevelledWorld.field.Maths;
import co.elberio.LevelledWorld.field.Noise2;

import net.minecraft.world.level.levelgen.synth.SimplexNoise;

public final class VanillaNoise {
    public static LevelFields.NoiseFactory factory(VanillaFieldRandom random) {
        return name -> {
            // A new SimplexNoise is built on every create call, so the same name yields identical
            // noise.
            SimplexNoise noise = new SimplexNoise(random.source("noise/" + name));
            return (x, z) -> Maths.clamp(noise.m_75464_(x, z), -1.0, 1.0);
        };
    }

    public static Noise2 create(VanillaFieldRandom random, String name) {
        return factory(random).create(name);
    }

    private VanillaNoise() {}
}
