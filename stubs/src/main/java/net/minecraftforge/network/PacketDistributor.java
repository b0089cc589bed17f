// Stand-in for Forge's PacketDistributor: the targets LevelledWorld sends to, resolved to server players.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PacketDistributor<T> {
    /** A player tracks (receives updates about) entities in its level within this many blocks. */
    public static final double TRACKING_RANGE = 80.0;

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    /** The players tracking the entity, not the entity itself. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(PacketDistributor::trackers);

    private final Function<T, List<ServerPlayer>> resolver;

    private PacketDistributor(Function<T, List<ServerPlayer>> resolver) {
        this.resolver = resolver;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> resolver.apply(input.get()));
    }

    /** Whether player tracks entity: same server level, within TRACKING_RANGE, and not the entity itself. */
    public static boolean isTracking(ServerPlayer player, Entity entity) {
        // A fixed-distance test, where Forge's TRACKING_ENTITY sends to the players that the
        // server's chunk map tracker lists for the entity, whose range depends on the entity type
        // and view distance.
        return player != entity && player.m_9236_() == entity.m_9236_() && player.m_20270_(entity) <= TRACKING_RANGE;
    }

    private static List<ServerPlayer> trackers(Entity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return List.of();
        }
        return level.m_6907_().stream().filter(player -> isTracking(player, entity)).toList();
    }

    public static final class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        private PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        /** The players this target reaches now. */
        public List<ServerPlayer> players() {
            return players.get();
        }
    }
}
