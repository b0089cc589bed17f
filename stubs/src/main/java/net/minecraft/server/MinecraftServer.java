// Stand-in for Minecraft's MinecraftServer: the levels, world folder, seed, game rules, registries, data and loot tables.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.LootDataManager;

public class MinecraftServer implements Executor {
    private final Path worldFolder;
    private final long seed;
    private final Thread serverThread = Thread.currentThread();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final LootDataManager lootData = new LootDataManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** A server for the world in this folder; it runs on the thread that creates it. */
    public MinecraftServer(Path worldFolder, long seed) {
        this.worldFolder = worldFolder;
        this.seed = seed;
    }

    /** Creates a level for the dimension and adds it to the server. */
    public ServerLevel addLevel(ResourceKey<Level> dimension, DimensionType type) {
        ServerLevel level = new ServerLevel(this, dimension, type);
        levels.put(dimension, level);
        return level;
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> m_129785_() {
        return List.copyOf(levels.values());
    }

    /** A path inside the world folder. */
    public Path m_129843_(LevelResource resource) {
        return worldFolder.resolve(resource.getId()).normalize();
    }

    public long getWorldSeed() {
        return seed;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The loot tables read from the data packs. */
    public LootDataManager getLootData() {
        return lootData;
    }

    /** A server tick: runs the tasks handed over since the last one. */
    public void tick() {
        // Runs only the queued tasks; unlike Minecraft's server tick, it does not tick the levels.
        runPendingTasks();
    }

    /** Whether the caller is on the server thread. */
    public boolean m_18695_() {
        return Thread.currentThread() == serverThread;
    }

    /** Hands a task to the server thread; it runs at the next tick or runPendingTasks. */
    @Override
    public void execute(Runnable task) {
        // Always queued in this stub, even from the server thread; on that thread Minecraft's
        // executor runs the task at once.
        tasks.add(task);
    }

    public void runPendingTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }

    /** Writes the changed saved data of every level. */
    public void saveAll() {
        levels.values().forEach(level -> level.m_8895_().save());
    }
}
