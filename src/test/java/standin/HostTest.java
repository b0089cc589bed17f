package standin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Tests that drive a server of the stand-in host on a fresh world per test. */
public abstract class HostTest {
    private final boolean each;
    private final String[] resets;

    @TempDir
    protected Path world;
    protected Host host;

    /** The tests call {@link #start()}, which then sets the reset keys ({@code config server} lines) back. */
    protected HostTest(String... resets) {
        this(false, resets);
    }

    /** With {@code each}, a server starts before each test and the reset keys are set back before it stops. */
    protected HostTest(boolean each, String... resets) {
        this.each = each;
        this.resets = resets;
    }

    /** Boots without options unless the class booted otherwise in its @BeforeAll (once per JVM, the first wins). */
    @BeforeEach
    protected void begin() {
        Host.boot();
        if (each) {
            host = Host.start("--world", world.toString());
        }
    }

    /** A server on the test's world, with the reset keys back at their defaults. */
    protected Host start() {
        host = Host.start("--world", world.toString());
        reset();
        return host;
    }

    private void reset() {
        for (String line : resets) {
            host.run("config server " + line);
        }
    }

    @AfterEach
    protected void stop() {
        if (each) {
            reset();
        }
        if (host != null && host.running()) {
            host.stop();
        }
    }

    /** Group 1 of the first match of {@code regex} in {@code text}; fails if there is none. */
    public static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(m.find(), regex + " in " + text);
        return m.group(1);
    }

    /** Summons (e.g. "minecraft:zombie 0 64 0 natural") and returns the mob's UUID. */
    protected String summon(String line) {
        return find("Summoned \\S+ #\\d+ (\\S+) at", host.run("summon " + line));
    }

    /** Writes a data pack file under the world's datapacks folder, e.g. "t/data/minecraft/loot_tables/a.json". */
    protected void pack(String path, String json) throws IOException {
        Path file = world.resolve("datapacks/" + path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }
}
