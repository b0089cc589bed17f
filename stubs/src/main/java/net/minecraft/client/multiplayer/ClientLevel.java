// Stand-in for Minecraft's ClientLevel: the client's view of a server level (single player: same entities, blocks and time), only what LevelledWorld and the stand-in host call.
package net.minecraft.client.multiplayer;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;

public class ClientLevel extends Level {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** The client's own random source (particles and other client-side effects). */
    public final RandomSource f_46441_;
    private final ServerLevel server;
    private final Map<String, Integer> particles = new TreeMap<>();

    public ClientLevel(ServerLevel server) {
        super(server.m_46472_(), server.m_6042_(), true, server.m_7328_() ^ 0x5DEECE66DL);
        this.server = server;
        this.f_46441_ = getRandom();
    }

    /** The server level this client level shows. */
    public ServerLevel serverLevel() {
        return server;
    }

    @Override
    public long m_46467_() {
        return server.m_46467_();
    }

    @Override
    public GameRules m_46469_() {
        // The server level's own game rules are returned, whereas Minecraft's ClientLevel reads a
        // separate copy kept in its client level data.
        return server.m_46469_();
    }

    /** Spawns a particle on this client: not drawn, only counted and logged. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.merge(particle.toString(), 1, Integer::sum);
        LOGGER.debug("Client particle {} at {}, {}, {}", particle, x, y, z);
    }

    /** Host: how many particles of each kind this client spawned so far. */
    public Map<String, Integer> particleCounts() {
        return Map.copyOf(particles);
    }

    public void clearParticleCounts() {
        particles.clear();
    }

    @Override
    public boolean m_7232_(int x, int z) {
        return server.m_7232_(x, z);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return server.m_8055_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return server.m_7702_(pos);
    }

    @Override
    public Iterable<Entity> m_8583_() {
        // Entities come straight from the server level, whereas Minecraft's ClientLevel lists its
        // own client entities received over the network.
        return server.m_8583_();
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        return server.m_6443_(type, area, filter);
    }
}
