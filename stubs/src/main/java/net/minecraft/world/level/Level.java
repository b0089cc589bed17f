// Stand-in for Minecraft's Level: a dimension with game time, entities, placed blocks and loaded chunks.
package net.minecraft.world.level;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;
import org.slf4j.Logger;

public abstract class Level implements LevelAccessor {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    /** What an explosion may do to blocks. */
    public enum ExplosionInteraction {
        /**
         * Minecraft also has BLOCK and TNT interactions.
         */
        NONE, MOB
    }

    /** Whether this is the client's copy of the level. */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RandomSource random;
    private long gameTime;
    /** Every chunk ever touched (their blocks outlive unloading); the loaded ones are listed separately. */
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Set<Long> loaded = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Long, List<Entity>> unloadedEntities = new HashMap<>();
    private final Map<Integer, Entity> byId = new HashMap<>();
    private final Map<UUID, Entity> byUuid = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean clientSide, long randomSeed) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.f_46443_ = clientSide;
        this.random = RandomSource.create(randomSeed);
    }

    public static ResourceKey<Level> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", path));
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public DimensionType m_6042_() {
        return dimensionType;
    }

    public long m_46467_() {
        return gameTime;
    }

    public int m_5736_() {
        return dimensionType.seaLevel();
    }

    public int m_141937_() {
        return dimensionType.minY();
    }

    public RandomSource getRandom() {
        return random;
    }

    public abstract GameRules m_46469_();

    /** One game tick: time advances and entities removed since the last tick leave the level. */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (entity.m_213877_()) {
                removeEntity(entity);
            }
        }
    }

    /* ------------------------------------------------------------------ chunks and blocks */

    /** Loads a chunk (ChunkEvent.Load when it was not loaded yet) and returns it. */
    public LevelChunk loadChunk(int x, int z) {
        long key = ChunkPos.asLong(x, z);
        LevelChunk chunk = chunks.computeIfAbsent(key, k -> new LevelChunk(this, new ChunkPos(x, z)));
        if (loaded.add(key)) {
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this));
            // The entities kept when the chunk unloaded join the level again, as if read from disk.
            List<Entity> kept = unloadedEntities.remove(key);
            if (kept != null) {
                kept.forEach(this::m_7967_);
            }
        }
        return chunk;
    }

    /** Unloads a chunk (ChunkEvent.Unload); its blocks stay stored for when it loads again. */
    public boolean unloadChunk(int x, int z) {
        long key = ChunkPos.asLong(x, z);
        if (!loaded.remove(key)) {
            return false;
        }
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(chunks.get(key), this));
        // Its entities, players aside, leave the level and are kept until it loads again.
        for (Entity entity : List.copyOf(entities)) {
            BlockPos pos = entity.m_20183_();
            if (!(entity instanceof Player) && ChunkPos.asLong(pos.m_123341_() >> 4, pos.m_123343_() >> 4) == key
                    && removeEntity(entity)) {
                unloadedEntities.computeIfAbsent(key, k -> new ArrayList<>()).add(entity);
            }
        }
        return true;
    }

    /** Whether the chunk at these chunk coordinates is loaded. */
    public boolean m_7232_(int x, int z) {
        return loaded.contains(ChunkPos.asLong(x, z));
    }

    /** Whether the chunk holding this block is loaded. */
    public boolean m_46749_(BlockPos pos) {
        // Unlike Minecraft, this does not first return false for positions outside the build
        // height.
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** Places a block (loading its chunk) and returns the state it replaced. */
    public BlockState setBlock(BlockPos pos, BlockState state) {
        return loadChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4).setBlockState(pos, state);
    }

    public BlockState m_8055_(BlockPos pos) {
        LevelChunk chunk = chunks.get(ChunkPos.asLong(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        // A chunk that was never touched reads as air here without being loaded, whereas
        // Minecraft's getBlockState loads or generates the chunk.
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    public BlockEntity m_7702_(BlockPos pos) {
        LevelChunk chunk = chunks.get(ChunkPos.asLong(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    /** No placed block overlaps the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.ceil(box.maxX) - 1;
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.ceil(box.maxY) - 1;
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.ceil(box.maxZ) - 1;
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    // Any non-air block counts as a full cube here, and other entities and the
                    // world border are not checked, unlike Minecraft's collision test, which uses
                    // block shapes.
                    if (!m_8055_(new BlockPos(x, y, z)).isAir()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** No placed block overlaps the entity's bounding box. */
    public boolean m_45786_(Entity entity) {
        return m_45756_(entity, entity.m_20191_());
    }

    /* ------------------------------------------------------------------ entities */

    /** Adds an entity unless EntityJoinLevelEvent is canceled or its UUID is already present. */
    public boolean m_7967_(Entity entity) {
        if (byUuid.containsKey(entity.m_20148_())) {
            LOGGER.warn("UUID of added entity already exists: {}", entity);
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        BlockPos pos = entity.m_20183_();
        loadChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        entities.add(entity);
        byId.put(entity.m_19879_(), entity);
        byUuid.put(entity.m_20148_(), entity);
        return true;
    }

    /** Takes an entity out of this level (EntityLeaveLevelEvent); false if it was not here. */
    public boolean removeEntity(Entity entity) {
        if (!entities.remove(entity)) {
            return false;
        }
        byId.remove(entity.m_19879_());
        byUuid.remove(entity.m_20148_());
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        return true;
    }

    public Entity getEntity(int id) {
        Entity entity = byId.get(id);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    public Entity getEntity(UUID uuid) {
        Entity entity = byUuid.get(uuid);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    /** Every entity in the level that is not removed. */
    public Iterable<Entity> m_8583_() {
        return entities.stream().filter(e -> !e.m_213877_()).toList();
    }

    /** Entities of a class whose bounding box overlaps the area and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.m_213877_() && type.isInstance(entity) && entity.m_20191_().intersects(area)) {
                T t = type.cast(entity);
                if (filter.test(t)) {
                    found.add(t);
                }
            }
        }
        return found;
    }

    /* ------------------------------------------------------------------ sounds and explosions */

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        // The sound is only logged here, and the excluded player, volume and pitch are ignored,
        // whereas Minecraft sends it to nearby players.
        LOGGER.info("Sound {} ({}) at {}, {}, {} in {}", sound, source, round(x), round(y), round(z),
                dimension.m_135782_());
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume,
                pitch);
    }

    /** Sets off an explosion: blocks within the radius break unless the interaction is NONE; nearby living things are hurt. */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius,
            ExplosionInteraction interaction) {
        // Blocks break for MOB regardless of the mobGriefing rule, while Minecraft keeps blocks
        // for MOB when that rule is false.
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction != ExplosionInteraction.NONE);
        explosion.explode();
        LOGGER.info("Explosion of power {} at {}, {}, {} in {}: {} block(s) broken, {} entities hurt", radius,
                round(x), round(y), round(z), dimension.m_135782_(), explosion.brokenBlocks().size(),
                explosion.hitEntities().size());
        return explosion;
    }

    private static String round(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }
}
