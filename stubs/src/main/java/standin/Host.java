// Stand-in host program: boots Forge's mod loading, runs a server with one player and reads actions from standard input.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.minecraft.Util;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.network.simple.SimpleChannel;

import xaero.common.XaeroMinimapSession;
import xaero.map.WorldMapSession;

public final class Host {
    static {
        // slf4j-simple reads these when the first logger is made: everything the game logs goes to standard output.
        // Set outright, as "mvn -q" sets the level for its own logger in the same JVM; -Dstandin.log=debug lowers it.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", System.getProperty("standin.log", "info"));
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.showShortLogName", "true");
        System.setProperty("org.slf4j.simpleLogger.showLogName", "false");
        System.setProperty("org.slf4j.simpleLogger.showDateTime", "false");
        System.setProperty("org.slf4j.simpleLogger.levelInBrackets", "true");
    }

    public static final String DEFAULT_WORLD = "run/world";
    public static final long DEFAULT_SEED = 8_675_309L;
    public static final String CLIENT_PLAYER = "Dev";

    private static String bootLog;

    final Path world;
    final long seed;
    MinecraftServer server;
    Commands commands;
    /** The player this process's client plays (the first to log in); it runs the "/" commands. */
    ServerPlayer player;
    final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    /** The last entity an action made, for "@last". */
    Entity last;
    private final Set<String> tracked = new HashSet<>();
    private String startLog = "";
    private final Actions actions = new Actions(this);

    private Host(Path world, long seed) {
        this.world = world;
        this.seed = seed;
    }

    /* ------------------------------------------------------------------ in-process API */

    /**
     * Loads the mods once per JVM (--mods a,b names other loaded mods; with pathcraft, --pathcraft-contract n and
     * --pathcraft-provider id set what PathCraft's stand-in sends, --pathcraft-level n the players' character level);
     * returns what the boot printed.
     */
    public static synchronized String boot(String... args) {
        if (bootLog == null) {
            bootLog = capture(() -> Boot.run(args));
        }
        return bootLog;
    }

    /** Boots if needed and starts a server (--world dir, --seed n); its output goes to standard output. */
    public static Host start(String... args) {
        boot(args);
        Host host = new Host(Path.of(option(args, "--world", DEFAULT_WORLD)).toAbsolutePath().normalize(),
                Long.parseLong(option(args, "--seed", Long.toString(DEFAULT_SEED))));
        host.startLog = capture(host::startServer);
        return host;
    }

    /** What the last server start printed (data packs, reload listeners, ServerStarting, the login). */
    public String startLog() {
        return startLog;
    }

    /** Runs one input line and returns what it printed (it is printed to standard output as well). */
    public String run(String line) {
        return capture(() -> execute(line));
    }

    /** Stops the server (ServerStoppedEvent, data saved); returns what it printed. */
    public String stop() {
        return capture(this::stopServer);
    }

    /** Stops the server if it runs and starts it again on the same world and seed; returns what that printed. */
    public String restart() {
        return capture(() -> {
            if (server != null) {
                stopServer();
            }
            startLog = capture(this::startServer);
        });
    }

    public boolean running() {
        return server != null;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    public Path world() {
        return world;
    }

    /* ------------------------------------------------------------------ the program */

    public static void main(String[] args) throws IOException {
        Host host = start(args);
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (echo && !line.isBlank()) {
                System.out.println("> " + line);
            }
            host.execute(line);
        }
        if (host.running()) {
            host.stopServer();
        }
        Util.m_183991_().shutdown();
        System.out.flush();
    }

    /** One line: "/..." is a command the client player runs; anything else is a host action. Errors are printed. */
    void execute(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return;
        }
        try {
            if (trimmed.startsWith("/")) {
                requireServer();
                commands.performPrefixedCommand(source(player), trimmed);
            } else {
                actions.run(trimmed.startsWith("suggest") ? line.stripLeading() : trimmed);
            }
            if (server != null) {
                settle();
            }
        } catch (RuntimeException | Error e) {
            System.out.println("error: " + describe(e));
        }
    }

    /* ------------------------------------------------------------------ server */

    void startServer() {
        server = new MinecraftServer(world, seed);
        server.addLevel(Level.OVERWORLD, DimensionType.OVERWORLD);
        server.addLevel(Level.NETHER, DimensionType.NETHER);
        server.addLevel(Level.END, DimensionType.END);
        System.out.println("Starting server: world " + world + ", seed " + seed);
        SimpleChannel.clientSink = this::deliver;
        loadServerConfigs();
        reload();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        login(CLIENT_PLAYER, null);
        settle();
    }

    /** The world's server configs: the defaults, then what its config file says, then ModConfigEvent.Loading. */
    private void loadServerConfigs() {
        for (Map.Entry<ModConfig, String> entry : Boot.CONFIG_OWNERS.entrySet()) {
            if (entry.getKey().getType() != ModConfig.Type.SERVER) {
                continue;
            }
            ForgeConfigSpec spec = entry.getKey().getSpec();
            spec.reset();
            Path file = serverConfig(entry.getValue());
            try {
                for (String line : Files.exists(file) ? Files.readAllLines(file) : List.<String>of()) {
                    // Unlike Forge, which keeps each world's server config as a TOML file and
                    // parses it as TOML, this stub splits each line at its first " = " and hands
                    // the raw text after it to the spec. A line without that separator, or with a
                    // key the spec does not define, is skipped without a message.
                    int eq = line.indexOf(" = ");
                    if (eq > 0 && spec.get(line.substring(0, eq)) != null) {
                        try {
                            spec.set(line.substring(0, eq), line.substring(eq + 3));
                        } catch (IllegalArgumentException e) {
                            // As Forge does, a value the spec refuses is corrected to its default.
                            System.out.println("Config " + file + ": " + e.getMessage() + "; corrected to "
                                    + spec.get(line.substring(0, eq)).get());
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Boot.MOD_BUSES.get(entry.getValue()).post(new ModConfigEvent.Loading(entry.getKey()));
        }
    }

    /** Where a mod's server config is kept: {@code <world>/serverconfig/<mod>-server.cfg}, one "key = value" a line. */
    Path serverConfig(String modId) {
        // Forge names this file <modid>-server.toml in the same serverconfig folder. The stub
        // reads a .cfg file of plain "key = value" lines instead.
        return world.resolve("serverconfig").resolve(modId + "-server.cfg");
    }

    /** What a data pack reload does: packs re-read, tags, the reload listeners, and the commands made anew. */
    void reload() {
        Packs.load(server, world);
        commands = new Commands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    void stopServer() {
        requireServer();
        if (Boot.minecraft != null) {
            Boot.minecraft.logout();
            XaeroMinimapSession.close();
            WorldMapSession.close();
        }
        for (ServerPlayer p : List.copyOf(players.values())) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
            p.f_8906_ = null;
            p.m_9236_().removeEntity(p);
        }
        server.runPendingTasks();
        server.saveAll();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        System.out.println("Server stopped; data saved in " + world);
        server = null;
        commands = null;
        player = null;
        players.clear();
        tracked.clear();
        last = null;
    }

    void requireServer() {
        if (server == null) {
            throw new IllegalStateException("the server is not running (use start)");
        }
    }

    /** A player joins at the position (the world spawn when null); the first one is the client's, with permission 4. */
    ServerPlayer login(String name, Vec3 at) {
        if (players.containsKey(name)) {
            throw new IllegalArgumentException(name + " is already online");
        }
        ServerLevel level = server.m_129783_();
        ServerPlayer p = new ServerPlayer(server, level, name);
        BlockPos spawn = level.m_220360_();
        Vec3 pos = at != null ? at : new Vec3(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        p.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0F, 0.0F);
        p.f_8906_ = new ServerGamePacketListenerImpl(p);
        level.m_7967_(p);
        players.put(name, p);
        if (player == null) {
            player = p;
        }
        System.out.printf("%s joined (entity %d) at %s in %s, permission %d%n", name, p.m_19879_(), Actions.pos(p),
                level.m_46472_().m_135782_(), permission(p));
        if (p == player && Boot.minecraft != null) {
            Boot.minecraft.loginSingleplayer(p);
            // Xaero's maps open their session for the world joined (each only when that mod is loaded).
            if (ModList.get().isLoaded("xaerominimap")) XaeroMinimapSession.open(level.m_46472_());
            if (ModList.get().isLoaded("xaeroworldmap")) WorldMapSession.open();
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    int permission(ServerPlayer p) {
        return p == player ? 4 : 0;
    }

    CommandSourceStack source(ServerPlayer p) {
        CommandSource sink = new CommandSource() {
            @Override
            public void sendSystemMessage(Component message) {
                System.out.println(message.getString());
            }

            @Override
            public void sendFailure(Component message) {
                System.out.println("[failure] " + message.getString());
            }
        };
        return new CommandSourceStack(sink, p.m_20182_(), p.m_284548_(), permission(p), p.getScoreboardName(), server, p);
    }

    /** Advances the server n ticks: tasks, each level (with its entities) between LevelTickEvent START and END, players. */
    void tick(int n) {
        for (int i = 0; i < n && server != null; i++) {
            server.tick();
            for (ServerLevel level : server.m_129785_()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
                level.tick();
                for (Entity entity : level.m_8583_()) {
                    if (!(entity instanceof ServerPlayer) && !entity.m_213877_() && entity.m_9236_() == level) {
                        entity.tick();
                    }
                }
                MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
            }
            for (ServerPlayer p : List.copyOf(players.values())) {
                p.tick();
            }
            updateTracking();
            if (Boot.minecraft != null) {
                Boot.minecraft.tick();
            }
        }
    }

    /** What the server does between ticks: background work comes back, handed-over tasks run, tracking updates. */
    private void settle() {
        try {
            Util.m_183991_().submit(() -> { }).get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            System.out.println("error: background work did not finish: " + e);
        }
        server.runPendingTasks();
        updateTracking();
    }

    /** Posts PlayerEvent.StartTracking for each entity a player newly tracks (PacketDistributor.isTracking). */
    void updateTracking() {
        Set<String> now = new HashSet<>();
        for (ServerPlayer p : List.copyOf(players.values())) {
            for (Entity entity : p.m_284548_().m_8583_()) {
                if (PacketDistributor.isTracking(p, entity)) {
                    String key = p.m_20148_() + "/" + entity.m_20148_();
                    now.add(key);
                    if (tracked.add(key)) {
                        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, entity));
                    }
                }
            }
        }
        tracked.retainAll(now);
    }

    /** The channel's client sink: the client player's client decodes and handles each packet. */
    private void deliver(SimpleChannel.Delivery delivery) {
        if (delivery.player() == player) {
            Object message = delivery.handleOnClient();
            System.out.println("[packet] " + message);
        } else {
            System.out.println("[packet to " + delivery.player().getScoreboardName() + "] " + delivery.bytes().length
                    + " bytes (no client here plays that player)");
        }
    }

    /* ------------------------------------------------------------------ helpers */

    private static String describe(Throwable e) {
        StringBuilder text = new StringBuilder(e.toString());
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().startsWith("co.elberio.")) {
                text.append(" at ").append(frame);
                break;
            }
        }
        if (e.getCause() != null && e.getCause() != e) {
            text.append(" caused by ").append(describe(e.getCause()));
        }
        return text.toString();
    }

    static String option(String[] args, String name, String fallback) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals(name)) {
                return args[i + 1];
            }
        }
        return fallback;
    }

    /** Runs the work with standard output also copied into a buffer; returns the copy. */
    private static synchronized String capture(Runnable work) {
        PrintStream original = System.out;
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        PrintStream tee = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                copy.write(b);
            }

            @Override
            public void write(byte[] bytes, int off, int len) {
                original.write(bytes, off, len);
                copy.write(bytes, off, len);
            }
        }, true, StandardCharsets.UTF_8);
        System.setOut(tee);
        try {
            work.run();
        } finally {
            tee.flush();
            System.setOut(original);
        }
        return copy.toString(StandardCharsets.UTF_8);
    }

    static List<String> words(String line) {
        return new ArrayList<>(Arrays.asList(line.trim().split("\\s+")));
    }
}
