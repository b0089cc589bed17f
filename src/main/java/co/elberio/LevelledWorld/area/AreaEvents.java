/*
 * Pushes each server player a packet that describes the area at their position, built from
 * FieldService.breakdown plus the HUD permission flag. Every 10 ticks the packet is rebuilt and
 * compared with the last one sent to that player, which is kept in SENT by UUID. Only a packet
 * that differs is sent. Login, logout and dimension change drop the stored packet, so the next
 * refresh always sends.
 */
package co.elberio.LevelledWorld.area;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.net.AreaInfoPacket;
import co.elberio.LevelledWorld.net.LevelledWorldNetwork;
import co.elberio.LevelledWorld.service.FieldService;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sends each player the area breakdown at their position whenever it changes.
 */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID)
public final class AreaEvents {

    /**
     * Holds the last packet sent to each player, keyed by UUID. The entry is removed on logout, so
     * players who have left are not kept.
     */
    private static final Map<UUID, AreaInfoPacket> SENT = new ConcurrentHashMap<>();

    private AreaEvents() {
    }

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        // Player tick fires in both phases; checking END alone keeps the work to once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Client-side player ticks are skipped, so only server players get packets.
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Refresh every 10 ticks.
        if (player.f_19797_ % 10 != 0) {
            return;
        }
        refresh(player);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // With no stored packet, put in refresh returns null and the equality test fails, which
        // forces a send to the newly joined client.
        SENT.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        SENT.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SENT.remove(event.getEntity().m_20148_());
    }

    /** The area breakdown at a player's position. */
    public static AreaInfoPacket info(ServerPlayer player) {
        return AreaInfoPacket.of(
                FieldService.breakdown((ServerLevel) player.m_9236_(), player.m_20185_(), player.m_20186_(),
                        player.m_20189_()),
                LevelledWorldConfig.ALLOW_HUD.get());
    }

    public static void refresh(ServerPlayer player) {
        AreaInfoPacket now = info(player);
        AreaInfoPacket before = SENT.put(player.m_20148_(), now);
        // Packet equality decides whether to send, so an unchanged breakdown costs no network
        // traffic.
        if (!now.equals(before)) {
            LevelledWorldNetwork.send(player, now);
        }
    }
}
