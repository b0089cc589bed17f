/*
 * Feeds Jade's entity tooltip: for a looked-at living entity it appends every line that
 * MobLevelInfo.lines returns, in order, under a fixed UID.
 */
package co.elberio.LevelledWorld.compat.jade;

import co.elberio.LevelledWorld.client.MobLevelInfo;

import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/**
 * Adds the mob's level lines from {@link MobLevelInfo} to Jade's entity tooltip.
 */
enum MobLevelProvider implements IEntityComponentProvider {
    /**
     * Single shared instance, the one the Jade plugin registers for LivingEntity.
     */
    INSTANCE;

    /**
     * Parsed once at class load; requireNonNull fails class initialisation if parsing yields null.
     */
    private static final ResourceLocation UID = Objects.requireNonNull(ResourceLocation.m_135820_("levelledworld:mob_level"));

    @Override
    public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
        // Other entities get no lines added.
        if (accessor.getEntity() instanceof LivingEntity mob) {
            for (Component line : MobLevelInfo.lines(mob)) {
                tooltip.add(line);
            }
        }
    }

    @Override
    public ResourceLocation getUid() {
        return UID;
    }
}
