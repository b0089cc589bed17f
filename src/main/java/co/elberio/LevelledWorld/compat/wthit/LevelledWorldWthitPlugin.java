/*
 * Registers a tooltip body provider with WTHIT for LivingEntity targets. When WTHIT builds the
 * body for a looked-at entity, the provider copies each component from MobLevelInfo.lines onto the
 * tooltip, in the order the list gives them.
 */
package co.elberio.LevelledWorld.compat.wthit;

import co.elberio.LevelledWorld.client.MobLevelInfo;

import mcp.mobius.waila.api.IClientRegistrar;
import mcp.mobius.waila.api.IEntityAccessor;
import mcp.mobius.waila.api.IEntityComponentProvider;
import mcp.mobius.waila.api.IPluginConfig;
import mcp.mobius.waila.api.ITooltip;
import mcp.mobius.waila.api.IWailaClientPlugin;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/**
 * WTHIT plugin: adds the mob-level lines to the tooltip body of living entities.
 */
public class LevelledWorldWthitPlugin implements IWailaClientPlugin {

    @Override
    public void register(IClientRegistrar registrar) {
        registrar.body(new MobLevelComponent(), LivingEntity.class);
    }

    private static final class MobLevelComponent implements IEntityComponentProvider {
        @Override
        public void appendBody(ITooltip tooltip, IEntityAccessor accessor, IPluginConfig config) {
            // The pattern match guards the cast, so an entity that is not living adds nothing. An
            // empty list of lines leaves the tooltip unchanged.
            if (accessor.getEntity() instanceof LivingEntity living) {
                for (Component line : MobLevelInfo.lines(living)) {
                    tooltip.addLine(line);
                }
            }
        }
    }
}
