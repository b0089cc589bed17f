// Stand-in for Minecraft's SimpleParticleType: a particle type with no options, its own options value.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
