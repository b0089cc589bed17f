/*
 * Checks each integration with other mods through a host booted once with all of them loaded, with
 * PathCraft set as the combat math provider at character level 20. Each test starts a fresh world
 * under its own temporary directory, runs commands and looks at the boot log or the render and
 * tooltip output. The last test needs no host: it feeds IMC messages straight into
 * PathCraftCompat.read to check the handshake rules.
 */
package co.elberio.LevelledWorld.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.elberio.LevelledWorld.compat.pathcraft.PathCraftCompat;

import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.InterModComms.IMCMessage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Through the stand-in host, booted once with every other mod loaded, PathCraft doing the combat math and
 * Dev at character level 20 there.
 */
class CompatJobsTest {
    @TempDir
    static Path gameDir;
    /**
     * The boot log, kept so each test can look for the line its integration prints while loading.
     */
    static String boot;

    @BeforeAll
    static void boot() {
        boot = Host.boot("--mods", "jade,wthit,xaerominimap,xaeroworldmap,pathcraft", "--pathcraft-provider", "pathcraft",
                "--pathcraft-level", "20", "--gamedir", gameDir.toString());
    }

    /**
     * Each world lives under the calling test's own temp directory, so the summoned mobs and set
     * levels of one test never reach another.
     */
    private static Host start(Path dir) {
        return Host.start("--world", dir.resolve("world").toString());
    }

    /** Jade finds the @WailaPlugin; hovering a mob shows its level line, natural level and elite line. */
    @Test
    void jadeShowsLevelNaturalAndEliteLines(@TempDir Path dir) {
        assertTrue(boot.contains("Jade: loaded plugin co.elberio.LevelledWorld.compat.jade.LevelledWorldJadePlugin"), boot);
        Host host = start(dir);
        host.run("summon minecraft:zombie 5 64 5 natural");
        assertTrue(host.run("look @last").contains("Jade on Zombie #"), "look");
        host.run("/levelledworld setlevel @e[type=minecraft:zombie,limit=1] 6");
        host.run("/levelledworld setelite @e[type=minecraft:zombie,limit=1] champion regenerating blinking");
        String look = host.run("look @last");
        // The natural level 4 and the +2 difference come from setlevel 6 on a zombie; the rank and
        // affixes appear capitalised.
        assertTrue(look.matches("(?s).*Jade on Zombie #\\d+: \\[\\S+ Level 6 \\(natural 4, \\+2\\), "
                + "Champion: Regenerating, Blinking].*"), look);
        host.stop();
    }

    /** WTHIT loads the plugin named in waila_plugins.json; same lines for a mob, none for a player. */
    @Test
    void wthitShowsTheSameLinesThroughItsDeclaredPlugin(@TempDir Path dir) {
        assertTrue(boot.contains("WTHIT: loaded plugin levelledworld:plugin"), boot);
        Host host = start(dir);
        host.run("summon minecraft:zombie 5 64 5 natural");
        host.run("/levelledworld setlevel @e[type=minecraft:zombie,limit=1] 3");
        String look = host.run("look @last");
        // 3 - 4 = -1 is printed with the Unicode minus sign U+2212, not an ASCII hyphen.
        assertTrue(look.matches("(?s).*WTHIT on Zombie #\\d+: \\[\\S+ Level 3 \\(natural 4, \u22121\\)].*"), look);
        String player = host.run("look @p");
        // A player gets an empty line list, because only mobs get level lines.
        assertTrue(player.matches("(?s).*WTHIT on Dev #\\d+: \\[]\\R.*"), player);
        host.stop();
    }

    /**
     * The Minimap and World Map tint and outline the region chunks, name the region under the player and label
     * it; a tile arriving later redraws the outline along its neighbour's edge (chunk 11,96 borders tile 0,2).
     */
    @Test
    void xaeroMapsDrawRegionsAndRedrawWhenTilesArrive(@TempDir Path dir) {
        Host host = start(dir);
        host.run("tp 0 64 2000");
        // After 20 ticks the north edge of chunk 11,96 still has its first colour; it changes only
        // after the neighbouring tile arrives in the next 40 ticks, while the fill stays the same.
        host.run("tick 20");
        String mini = host.run("minimap 40");
        String world = host.run("worldmap 40");
        assertTrue(mini.contains("minimap chunk 11,96 fill 3080F023 edges N 3080F023 "), mini);
        assertTrue(world.contains("worldmap chunk 11,96 fill 3080F023 edges N 3080F023 "), world);
        host.run("tick 40");
        mini = host.run("minimap 40");
        world = host.run("worldmap 40");
        assertTrue(mini.contains("minimap chunk 11,96 fill 3080F023 edges N 3080F0CC "), mini);
        // The info line names the region under the player at (0, 2000) together with its level.
        assertTrue(mini.contains("minimap info: Ember Flats, Level 11"), mini);
        assertTrue(world.contains("worldmap chunk 11,96 fill 3080F023 edges N 3080F0CC "), world);
        assertTrue(world.contains("worldmap hover: Ember Flats\n"), world);
        // The blunt hover variant adds the level that the plain hover leaves out.
        assertTrue(world.contains("worldmap hover (blunt): Ember Flats, Level 11"), world);
        assertTrue(world.contains("text 'Ember Flats'"), world);
        host.stop();
    }

    /** Contract 1 spoken, area_level and area_breakdown reach PathCraft, its provider switches the stat profile. */
    @Test
    void pathCraftGetsAreaFunctionsAndItsProviderSwitchesTheProfile(@TempDir Path dir) {
        assertTrue(boot.contains("PathCraft: area_level received, area_breakdown received"), boot);
        assertTrue(boot.contains("pathcraft does the combat math: using the levelledworld:with_combat_provider"), boot);
        Host host = start(dir);
        // Keeps only the captured digits of the arealevel reply, so the bridge output can be
        // checked against the same number.
        String level = host.run("/levelledworld arealevel 0 64 2000").replaceAll("(?s)Area level (\\d+).*", "$1");
        String bridged = host.run("pathcraft 0 64 2000");
        assertTrue(bridged.contains("area_level OptionalInt[" + level + "]"), bridged);
        assertTrue(bridged.contains("area=" + level + "00}"), bridged);
        host.run("summon minecraft:zombie 5 64 5 natural");
        host.run("/levelledworld setlevel @e[type=minecraft:zombie,limit=1] 20");
        String data = host.run("data @last");
        // Under the combat provider profile only health is scaled, while armour and attack damage
        // modifiers are absent.
        assertTrue(data.contains("LevelledWorld health"), data);
        assertFalse(data.contains("LevelledWorld armor") || data.contains("LevelledWorld attack damage"), data);
        host.stop();
    }

    /** The HUD and name tags colour against PathCraft's character level 20, not the gear level 1. */
    @Test
    void pathCraftCharacterLevelColoursTheHudAndNameTags(@TempDir Path dir) {
        Host host = start(dir);
        host.run("config client hud.enabled true");
        // The replies are collected first and asserted after host.stop(), so a failing assertion
        // does not leave the host running.
        String hud = host.run("tp 3000 64 3000") + host.run("tick 20") + host.run("hud");
        host.run("summon minecraft:zombie 3002 64 3002 natural");
        host.run("/levelledworld setlevel @e[type=minecraft:zombie,limit=1] 20");
        String tags = host.run("nameplates");
        host.run("config client hud.enabled false");
        host.stop();
        // White text and the ○ marker appear because area level 20 is measured against character
        // level 20, not against gear level 1.
        assertTrue(hud.contains("text '○ Area level 20 · Scorched Reach' at 6,6 colour #FFFFFF"), hud);
        assertTrue(tags.contains("spans [#FFFFFF]'○ [Lv 20] Zombie'"), tags);
    }

    /** The handshake rules: another major turns the link off, other senders and bad payloads are ignored. */
    @Test
    void pathCraftLinkRules() {
        IMCMessage v2 = new IMCMessage("pathcraft", "levelledworld", "contract_version", () -> 2);
        IMCMessage provider = new IMCMessage("pathcraft", "levelledworld", "combat_math_provider", () -> "pathcraft");
        IMCMessage foreign = new IMCMessage("othermod", "levelledworld", "contract_version", () -> 2);
        IMCMessage bad = new IMCMessage("pathcraft", "levelledworld", "contract_version", () -> "1");
        // A contract_version of 2 turns the link off, and the provider message then has no effect
        // on the profile.
        assertFalse(PathCraftCompat.read(List.of(v2, provider)).supported());
        assertEquals("levelledworld:default", PathCraftCompat.read(List.of(v2, provider)).profile());
        // The foreign sender and the string payload are ignored, so the provider message alone
        // selects the combat profile.
        assertEquals(PathCraftCompat.WITH_COMBAT_PROVIDER_PROFILE, PathCraftCompat.read(List.of(provider, foreign, bad)).profile());
        // With no messages at all, the default profile is used.
        assertEquals("levelledworld:default", PathCraftCompat.read(List.of()).profile());
    }
}
