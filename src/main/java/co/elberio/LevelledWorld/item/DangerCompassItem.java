/*
 * Builds the Danger Compass tooltip from the latest client-side reading in ClientState. A grey
 * description line is always added. The rest appears only while the reading is fresh: an aqua
 * climb hint when climbBlocks is positive, and a dark-grey no-target line when hasTarget is false.
 * The constructor is package-private, so instances come only from LevelledWorldItems' registry
 * supplier.
 */
package co.elberio.LevelledWorld.item;

import co.elberio.LevelledWorld.net.ClientState;
import co.elberio.LevelledWorld.net.CompassTargetPacket;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The Danger Compass: a single-stack item whose tooltip shows the latest
 * compass reading held in ClientState (a climb hint, or that no target was found).
 */
public final class DangerCompassItem extends Item {
    DangerCompassItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("levelledworld.compass.tooltip").m_130940_(ChatFormatting.GRAY));
        CompassTargetPacket compass = ClientState.compass;
        // A stale reading stops here, leaving only the description line.
        if (!compass.fresh()) {
            return;
        }
        if (compass.climbBlocks() > 0) {
            tooltip.add(Component.m_237110_(
                    "levelledworld.compass.climb", compass.climbBlocks(), compass.climbLevel())
                    .m_130940_(ChatFormatting.AQUA));
        }
        // This check does not depend on the climb hint, so a fresh reading with a climb but no
        // target shows both lines.
        if (!compass.hasTarget()) {
            tooltip.add(Component.m_237115_("levelledworld.compass.none").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
