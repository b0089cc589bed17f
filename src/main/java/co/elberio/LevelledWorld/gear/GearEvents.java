/*
 * Remembers, per player UUID, the last gear level sent, so refresh only sends a packet when the
 * recomputed level differs. Login clears the entry so a packet always follows, and logout drops
 * it.
 */
package co.elberio.LevelledWorld.gear;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.net.GearLevelPacket;
import co.elberio.LevelledWorld.net.LevelledWorldNetwork;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Push the player's combined armour/weapon level to their client whenever it
 *  changes: on equipment change, once a second, and on login. */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID)
public final class GearEvents {
    /**
     * This is a concurrent map, keyed by player UUID.
     */
    private static final Map<UUID, Integer> SENT = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onEquipment(LivingEquipmentChangeEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            refresh(player);
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        // Runs only in the END phase, and only when f_19797_ is a multiple of 20.
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player
                && player.f_19797_ % 20 == 0) {
            refresh(player);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Clearing the entry makes last null in refresh, so a packet goes out even if the
            // level is unchanged.
            SENT.remove(player.m_20148_());
            refresh(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SENT.remove(event.getEntity().m_20148_());
    }

    public static void refresh(ServerPlayer player) {
        int level = GearLevels.of(player);
        // put stores the new level before the comparison, so the map is updated even when no
        // packet is sent. The comparison unboxes last and compares values.
        Integer last = SENT.put(player.m_20148_(), level);
        if (last == null || last != level) {
            LevelledWorldNetwork.send(player, new GearLevelPacket(level));
        }
    }

    public static int lastSent(ServerPlayer player) {
        // Returns 0 before anything has been sent, or after logout.
        return SENT.getOrDefault(player.m_20148_(), 0);
    }

    private GearEvents() {}
}
