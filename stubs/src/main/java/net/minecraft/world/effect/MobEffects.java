// Stand-in for Minecraft's MobEffects: the vanilla effects LevelledWorld and its default affixes use.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Declares only two effects, where Minecraft's class declares every vanilla effect.
 */
public final class MobEffects {
    public static final MobEffect MOVEMENT_SLOWDOWN = register("slowness",
            new MobEffect().m_19472_(Attributes.f_22279_,
                    "a55d407b-b10b-5c59-a7a4-647966531500", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
    /** Blindness. */
    public static final MobEffect f_19610_ = register("blindness", new MobEffect());

    private MobEffects() {}

    private static MobEffect register(String path, MobEffect effect) {
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", path), effect);
        return effect;
    }
}
