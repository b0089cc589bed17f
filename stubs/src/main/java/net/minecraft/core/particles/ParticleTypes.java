// Stand-in for Minecraft's ParticleTypes: the vanilla particle types LevelledWorld uses, registered under minecraft ids.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class ParticleTypes {
    public static final SimpleParticleType f_123760_ = register("portal");
    public static final SimpleParticleType f_123762_ = register("smoke");
    public static final SimpleParticleType f_123783_ = register("ash");
    public static final SimpleParticleType f_123790_ = register("white_ash");

    static {
        // Vanilla particles that LevelledWorld names only in its affix data, looked up by id.
        for (String name : new String[]{"flame", "snowflake", "happy_villager", "enchant", "witch", "cloud", "crimson_spore"}) {
            register(name);
        }
    }

    private ParticleTypes() {}

    private static SimpleParticleType register(String name) {
        SimpleParticleType type = new SimpleParticleType();
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }
}
