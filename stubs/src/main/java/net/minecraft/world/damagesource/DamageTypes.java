// Stand-in for Minecraft's DamageTypes: keys of the vanilla damage types LevelledWorld and the stand-in host use.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    /** A mob's melee hit. */
    public static final ResourceKey<DamageType> f_268566_ = key("mob_attack");
    /** A mob's melee hit that does not make the victim retaliate. */
    public static final ResourceKey<DamageType> f_268511_ = key("mob_attack_no_aggro");
    /** Freezing in powder snow. */
    public static final ResourceKey<DamageType> f_268444_ = key("freeze");

    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> LAVA = key("lava");

    private DamageTypes() {}

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(Registries.DAMAGE_TYPE, new ResourceLocation("minecraft", path));
    }
}
