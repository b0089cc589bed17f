/*
 * Pushes a compass reading to server-side players while they hold a danger compass in either hand
 * and the config allows it. onTick does the gating, holdsCompass checks both hands, and search
 * builds the CompassTargetPacket from CompassSearch over the level's area-level field.
 * LevelledWorldNetwork then sends that packet to the player.
 */
package co.elberio.LevelledWorld.compass;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.field.LevelField;
import co.elberio.LevelledWorld.item.LevelledWorldItems;
import co.elberio.LevelledWorld.level.CompassSearch;
import co.elberio.LevelledWorld.net.CompassTargetPacket;
import co.elberio.LevelledWorld.net.LevelledWorldNetwork;
import co.elberio.LevelledWorld.service.FieldService;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Sends a compass target every 40 ticks to players holding the danger compass. */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID)
public final class CompassEvents {
    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        // Acts only in the END phase, and only for players that are ServerPlayer instances.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Passes only when f_19797_ plus m_19879_ is a multiple of 40: 37 + 3 passes, and 38 + 3
        // does not. This cheap modulo runs before the hand and config checks.
        if ((player.f_19797_ + player.m_19879_()) % 40 != 0
            || !holdsCompass(player)
            || !LevelledWorldConfig.ALLOW_COMPASS.get()) {
            return;
        }
        LevelledWorldNetwork.send(player, search(player));
    }

    /** True when either hand holds the danger compass. */
    public static boolean holdsCompass(ServerPlayer player) {
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.m_21120_(hand).m_150930_(LevelledWorldItems.DANGER_COMPASS.get())) {
                return true;
            }
        }
        return false;
    }

    /** One search around the player: the compass target and the climb, packed for the client. */
    public static CompassTargetPacket search(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        LevelField field = FieldService.field(level);
        // With the field disabled, the client still gets a packet marked as having no target, with
        // zero yaw and zero climb.
        if (!field.enabled()) {
            return new CompassTargetPacket(false, 0, 0, 0);
        }
        CompassSearch.Result result = CompassSearch.find(
            (x, y, z) -> FieldService.areaLevel(level, x, y, z),
            player.m_20185_(), player.m_20186_(), player.m_20189_()
        );
        CompassSearch.Target target = result.target();
        CompassSearch.Climb climb = result.climb();
        // Yaw is rounded, then reduced mod 360, so 359.6 becomes 360 and then 0. Java's % keeps
        // the sign, so -10.4 stays -10. A missing climb sends zero blocks and level zero.
        return new CompassTargetPacket(
            target != null,
            target == null ? 0 : (int) Math.round(target.yaw()) % 360,
            climb == null ? 0 : climb.blocks(),
            climb == null ? 0 : climb.level()
        );
    }

    private CompassEvents() {
    }
}
