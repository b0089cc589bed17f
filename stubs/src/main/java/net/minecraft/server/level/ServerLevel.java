// Stand-in for Minecraft's ServerLevel: a dimension on the server, with its chunk source, structures and saved data.
package net.minecraft.server.level;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import org.slf4j.Logger;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Chunks within this many chunks of a player stay loaded. */
    private static final int PLAYER_CHUNK_RADIUS = 2;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager;
    private final DimensionDataStorage dataStorage;
    private final Map<String, Integer> particles = new TreeMap<>();
    private final BlockPos spawn = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type) {
        super(dimension, type, false, server.getWorldSeed() ^ dimension.m_135782_().hashCode());
        this.server = server;
        BiomeSource biomes = new BiomeSource(server.registryAccess().m_175515_(Registries.f_256952_));
        this.chunkSource = new ServerChunkCache(new ChunkGenerator(biomes), new RandomState());
        this.structureManager = new StructureManager(this);
        this.dataStorage = new DimensionDataStorage(dataFolder(server, dimension));
    }

    /** <world>/data for the overworld, <world>/dimensions/<namespace>/<path>/data for the others. */
    private static Path dataFolder(MinecraftServer server, ResourceKey<Level> dimension) {
        Path root = server.m_129843_(LevelResource.f_78182_);
        if (dimension.equals(Level.OVERWORLD)) {
            return root.resolve("data");
        }
        // The nether and the end also take this path in this stub, under dimensions/minecraft/;
        // Minecraft keeps their data in DIM-1/data and DIM1/data.
        ResourceLocation id = dimension.m_135782_();
        return root.resolve("dimensions").resolve(id.m_135827_()).resolve(id.m_135815_()).resolve("data");
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    /** The world seed. */
    public long m_7328_() {
        return server.getWorldSeed();
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public StructureManager m_215010_() {
        return structureManager;
    }

    public RegistryAccess m_9598_() {
        return server.registryAccess();
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public GameRules m_46469_() {
        return server.getGameRules();
    }

    /** The world spawn point. */
    public BlockPos m_220360_() {
        // Always 0, 64, 0 in this stub; Minecraft reads the spawn point from the level data.
        return spawn;
    }

    /** The players in this level. */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : m_8583_()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Local difficulty at a position. */
    public DifficultyInstance m_6436_(BlockPos pos) {
        // Ignores the position and gives a fresh default; Minecraft works it out from the game
        // difficulty, the time of day and the chunk's inhabited time.
        return new DifficultyInstance();
    }

    /** Sends particles to the players around; not drawn here, only counted and logged. Returns the count. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        particles.merge(particle.toString(), count, Integer::sum);
        LOGGER.debug("{} particle(s) {} at {}, {}, {}", count, particle, x, y, z);
        // Gives the particle count; Minecraft's sendParticles gives the number of players the
        // particles were sent to.
        return count;
    }

    /** How many particles of each kind were sent so far. */
    public Map<String, Integer> particleCounts() {
        return Map.copyOf(particles);
    }

    /** Advances time, drops removed entities and keeps the chunks around players loaded. */
    @Override
    public void tick() {
        super.tick();
        for (ServerPlayer player : m_6907_()) {
            BlockPos pos = player.m_20183_();
            int cx = pos.m_123341_() >> 4;
            int cz = pos.m_123343_() >> 4;
            for (int x = cx - PLAYER_CHUNK_RADIUS; x <= cx + PLAYER_CHUNK_RADIUS; x++) {
                for (int z = cz - PLAYER_CHUNK_RADIUS; z <= cz + PLAYER_CHUNK_RADIUS; z++) {
                    loadChunk(x, z);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "ServerLevel[" + m_46472_().m_135782_() + "]";
    }
}
