// Stand-in for Minecraft's DamageSources: makes the damage sources of the hits the game and the stand-in host deal.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class DamageSources {
    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(DamageTypes.f_268566_, mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, player);
    }

    /** An arrow (null when the projectile is not modelled) shot by owner. */
    public DamageSource arrow(@Nullable Entity arrow, @Nullable Entity owner) {
        return new DamageSource(DamageTypes.ARROW, arrow, owner);
    }

    public DamageSource mobProjectile(@Nullable Entity projectile, @Nullable LivingEntity owner) {
        return new DamageSource(DamageTypes.MOB_PROJECTILE, projectile, owner);
    }

    /** An explosion set off by source (null for none). */
    public DamageSource m_269093_(@Nullable Entity source) {
        return new DamageSource(source instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION,
                source, source);
    }

    public DamageSource inFire() {
        // A new source each call; Minecraft's DamageSources hands out one shared instance for
        // in-fire, on-fire, lava and freeze.
        return new DamageSource(DamageTypes.IN_FIRE);
    }

    public DamageSource onFire() {
        return new DamageSource(DamageTypes.ON_FIRE);
    }

    public DamageSource lava() {
        return new DamageSource(DamageTypes.LAVA);
    }

    public DamageSource freeze() {
        return new DamageSource(DamageTypes.f_268444_);
    }
}
