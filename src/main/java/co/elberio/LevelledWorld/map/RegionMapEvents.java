package co.elberio.LevelledWorld.map;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.field.LevelField;
import co.elberio.LevelledWorld.net.LevelledWorldNetwork;
import co.elberio.LevelledWorld.net.RegionTilePacket;
import co.elberio.LevelledWorld.service.FieldService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sends region map tiles to players on the server: every half second, up to {@link #PER_PASS} tiles around the
 * player, nearest first, that the player has not received yet.
 *
 * <p>What was sent is tracked per player in memory only and is reset on login, logout, a change of dimension or field,
 * and when the map is not allowed.
 */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID)
public final class RegionMapEvents {

    private static final int PER_PASS = 2; // Tiles sent to a player per pass at most.
    /**
     * A concurrent map keyed by player UUID. Entries are removed on login, logout, forget() and
     * when the map is not allowed.
     */
    private static final Map<UUID, Sent> SENT = new ConcurrentHashMap<>();

    /** What a player has received: the dimension and field fingerprint, and the keys of the tiles sent. */
    private static final class Sent {
        String dimension = "";
        long fingerprint;
        final Set<Long> tiles = new HashSet<>();
    }

    /**
     * Fingerprint of each level field, computed once per field object.
     */
    private static final Map<LevelField, Long> FINGERPRINTS = new WeakHashMap<>();

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires in both phases and on the client too. Only the server END phase
        // sends.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (player.f_19797_ % 10 != 0) { // Every half second rather than every tick.
            return;
        }
        pass(player);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        SENT.remove(event.getEntity().m_20148_()); // Fresh connection: start sending from scratch on the next pass.
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SENT.remove(event.getEntity().m_20148_());
    }

    /** Drops what a player has been sent, so that the next passes send the tiles again. */
    public static void forget(UUID player) {
        SENT.remove(player);
    }

    public static void pass(ServerPlayer player) {
        pass(player, (to, packet) -> {
            // Default sender: only to players that still have a connection.
            if (to.f_8906_ != null) {
                LevelledWorldNetwork.send(to, packet);
            }
        });
    }

    /**
     * One pass with the given sender for the tile packets.
     */
    public static void pass(ServerPlayer player, BiConsumer<ServerPlayer, RegionTilePacket> sender) {
        // Clearing here means re-allowing the map resends every tile from scratch.
        if (!LevelledWorldConfig.ALLOW_MAP.get()) {
            SENT.remove(player.m_20148_());
            return;
        }
        final ServerLevel level = player.m_284548_();
        final LevelField field = FieldService.field(level);
        // A disabled field sends nothing and keeps the player's record unchanged.
        if (!field.enabled()) {
            return;
        }

        final String dimension = level.m_46472_().m_135782_().toString();
        // Cached per field object, so the 24-probe sampling runs once per field rather than every
        // pass.
        final long fingerprint = FINGERPRINTS.computeIfAbsent(field, RegionFingerprint::of);
        final Sent sent = SENT.computeIfAbsent(player.m_20148_(), p -> new Sent());

        // Another dimension or field: what was sent before no longer applies.
        if (!sent.dimension.equals(dimension) || sent.fingerprint != fingerprint) {
            sent.tiles.clear();
            sent.dimension = dimension;
            sent.fingerprint = fingerprint;
        }

        int sentNow = 0;
        // Nearest first, so the PER_PASS cap sends the closest unsent tiles first. Radius 2 is 25
        // tiles, which takes at least 13 passes (about 6.5 s).
        for (final int[] tile : wanted(player.m_146902_().f_45578_, player.m_146902_().f_45579_,
                LevelledWorldConfig.MAP_RADIUS.get())) {
            if (sentNow >= PER_PASS) {
                break;
            }
            // add() returns true only for tiles not sent yet.
            if (sent.tiles.add(RegionTile.key(tile[0], tile[1]))) {
                // The tile is computed on the calling thread for every packet.
                sender.accept(player, new RegionTilePacket(dimension, fingerprint,
                        RegionTile.compute(field, tile[0], tile[1], level.m_5736_())));
                sentNow++;
            }
        }
    }

    /**
     * The tiles within {@code radius} tiles of the chunk's tile, a square, sorted by the distance of each tile's centre
     * from the chunk, nearest first.
     */
    public static List<int[]> wanted(int chunkX, int chunkZ, int radius) {
        final int cx = RegionTile.tileOf(chunkX), cz = RegionTile.tileOf(chunkZ);
        final List<int[]> tiles = new ArrayList<>();
        for (int dz = -radius; dz <= radius; dz++) {
            for (int dx = -radius; dx <= radius; dx++) {
                tiles.add(new int[]{cx + dx, cz + dz});
            }
        }
        // Distances in tile units, from the player's chunk to each tile's centre.
        final double px = chunkX / 32.0, pz = chunkZ / 32.0;
        // List.sort is stable, so tiles at equal distance keep their row-by-row order.
        tiles.sort(Comparator.comparingDouble(t -> Math.pow(t[0] + 0.5 - px, 2) + Math.pow(t[1] + 0.5 - pz, 2)));
        return tiles;
    }

    private RegionMapEvents() {
    }
}
