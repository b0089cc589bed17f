package co.elberio.LevelledWorld.spawn;

import co.elberio.LevelledWorld.elite.Rank;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * The shared roll for a spawn group. Spawns of the same entity type in the same chunk during the same
 * game tick share one roll, kept per dimension, so two levels never share a roll.
 */
final class GroupRolls {

    /** One group's shared roll. */
    static final class Roll {
        /**
         * Fixed for the whole group. Only the elite rank and the out-of-coverage flag change after
         * creation.
         */
        final int spread;
        final int ood;
        /** The group's elite rank, handed out once. */
        Rank elite;
        /** Whether the group's out-of-coverage spawn has already been used. */
        boolean oodTaken;

        Roll(int spread, int ood) {
            this(spread, ood, null);
        }

        Roll(int spread, int ood, Rank elite) {
            this.spread = spread;
            this.ood = ood;
            this.elite = elite;
        }

        /** The group's elite rank, taken by the first caller; later callers get null. */
        Rank takeElite() {
            Rank rank = elite;
            elite = null;
            return rank;
        }
    }

    /**
     * The chunk is packed into a long, so the key compares by value.
     */
    private record Key(EntityType<?> type, long chunk) {
    }

    private static final class Tick {
        /**
         * No real game time equals this, so the first call in a dimension always starts a fresh
         * tick.
         */
        long gameTime = Long.MIN_VALUE;
        final Map<Key, Roll> rolls = new HashMap<>();
    }

    /**
     * Holds only the current tick's rolls per dimension. Older rolls are cleared lazily by the
     * first call of a new tick.
     */
    private static final Map<ResourceKey<Level>, Tick> LEVELS = new HashMap<>();

    /** The group's shared roll for this tick, made by the first caller to ask. */
    static Roll get(ServerLevel level, EntityType<?> type, ChunkPos chunk, Supplier<Roll> make) {
        Tick tick = LEVELS.computeIfAbsent(level.m_46472_(), k -> new Tick());
        long now = level.m_46467_();
        if (tick.gameTime != now) {
            tick.rolls.clear();
            tick.gameTime = now;
        }
        // make runs only for the first caller of a type and chunk in this tick; later members
        // reuse its result.
        return tick.rolls.computeIfAbsent(new Key(type, chunk.m_45588_()), k -> make.get());
    }

    static void clear() {
        LEVELS.clear();
    }

    private GroupRolls() {
    }
}
