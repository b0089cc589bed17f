package co.elberio.LevelledWorld.elite;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.net.ElitePacket;
import co.elberio.LevelledWorld.net.LevelledWorldNetwork;

import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Sends a mob's elite rank and affixes to the clients that track it. */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID)
public final class EliteSync {

    // A mob that isn't an elite gets zero stars and no affixes.
    public static ElitePacket packetFor(Mob mob) {
        // Zero stars with no affixes is also what strip sends, because the marker is already
        // removed when it broadcasts.
        Optional<Elites.Elite> e = Elites.of(mob);
        if (e.isEmpty()) return new ElitePacket(mob.m_19879_(), 0, List.of());
        List<ElitePacket.Affix> affixes = Elites.affixesOf(mob).stream()
                .map(a -> new ElitePacket.Affix(a.name(), a.color())).toList();
        return new ElitePacket(mob.m_19879_(), e.get().rank().stars(), affixes);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only server players get a packet, and only for mobs that pass the KEY check. Other mobs
        // send nothing when tracking starts.
        if (event.getTarget() instanceof Mob mob
                && event.getEntity() instanceof ServerPlayer player
                && mob.getPersistentData().m_128441_(Elites.KEY)) {
            LevelledWorldNetwork.send(player, packetFor(mob));
        }
    }

    // Only a server-side mob already in the world has trackers to tell.
    public static void broadcast(Mob mob) {
        // A mob marked before it is added sends nothing here. Its state reaches players later
        // through onStartTracking.
        if (mob.isAddedToWorld() && !mob.m_9236_().f_46443_) {
            LevelledWorldNetwork.sendTracking(mob, packetFor(mob));
        }
    }

    private EliteSync() {}
}
