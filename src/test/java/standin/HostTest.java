/*
 * Base class for host-driven tests. It boots the host with a temporary game directory, and each
 * test gets a temporary world, so the server config starts at its defaults. A subclass built with
 * each = true gets a server before every test; otherwise the test calls start() itself, usually
 * after writing pack files with pack(). stop() shuts a running server after each test. find() and
 * summon() pull values from command output and fail the test when the pattern is missing.
 */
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

/** Tests that drive a server of the stand-in host on a fresh world per test, so with the default server config. */
public abstract class HostTest {
    /**
     * Chosen once per class: true starts a server in begin(), false leaves it to start().
     */
    private final boolean each;

    /** The client's game directory (region files), out of the working tree. */
    @TempDir
    protected static Path gameDir;
    /**
     * A new world folder for every test, so no saved state or config passes from one test to the
     * next.
     */
    @TempDir
    protected Path world;
    protected Host host;

    /** The tests call {@link #start()}. */
    protected HostTest() {
        this(false);
    }

    /** With {@code each}, a server starts before each test. */
    protected HostTest(boolean each) {
        this.each = each;
    }

    /** Boots with the temporary game directory unless the class booted otherwise in its @BeforeAll (once per JVM). */
    @BeforeEach
    protected void begin() {
        // Runs before every test; the game directory is shared by the class because the field is
        // static.
        Host.boot("--gamedir", gameDir.toString());
        if (each) {
            host = Host.start("--world", world.toString());
        }
    }

    /** A server on the test's world. */
    protected Host start() {
        // Sets host before returning it, so stop() can find and shut down this server.
        return host = Host.start("--world", world.toString());
    }

    @AfterEach
    protected void stop() {
        // A test may never start a server, or may already have stopped it, so stop() checks for
        // both.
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
        // Takes the token after the entity number in the summon reply; run() output without that
        // line fails the test.
        return find("Summoned \\S+ #\\d+ (\\S+) at", host.run("summon " + line));
    }

    /** Writes a data pack file under the world's datapacks folder, e.g. "t/data/minecraft/loot_tables/a.json". */
    protected void pack(String path, String json) throws IOException {
        // Files go under the world's datapacks folder, so a pack written before start() is loaded
        // at startup and one written later needs a reload.
        Path file = world.resolve("datapacks/" + path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }
}
