/*
 * Drives the /levelledworld commands end to end through a host that takes command text and returns
 * the printed reply, and asserts on exact reply lines. Each test chains commands such as summon,
 * data, tp, config and restart on the same host, so later steps read state that earlier ones left
 * behind. Data files packed before host.restart() and origins saved to the world data must survive
 * that restart. The areaLevel helper turns the arealevel reply into an int, so tests can compare
 * levels as numbers and map pixels back to levels.
 */
package co.elberio.LevelledWorld.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.elberio.LevelledWorld.field.export.HeatmapRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import standin.HostTest;

/** Through the stand-in host: the operator commands as Dev (permission 4) and a player without one. */
class CommandJobsTest extends HostTest {

    CommandJobsTest() {
        super(true);
    }

    /**
     * Fixes y at 64 and passes the reply to find with a pattern whose single group is the level
     * digits, which parseInt then converts; callers vary only x and z.
     */
    private int areaLevel(int x, int z) {
        return Integer.parseInt(find("Area level (\\d+)", host.run("/levelledworld arealevel " + x + " 64 " + z)));
    }

    @Test
    void inspectBreaksTheAreaLevelDown() throws Exception {
        // The structure floor file is written before host.restart(), so the restarted host loads
        // it; the floor itself only applies once a stronghold exists at the spot.
        pack("floors/data/t/levelledworld/structure_floors/a.json",
                "{\"floors\": [{\"structure\": \"minecraft:stronghold\", \"floor\": 25}]}");
        host.restart();
        String out = host.run("/levelledworld inspect 3000 -40 3000");
        assertTrue(out.startsWith("Area level 24 at (3000, -40, 3000) in minecraft:overworld\n"), out);
        assertEquals("Area level 24\n", host.run("/levelledworld arealevel 3000 -40 3000"));
        // The rows add up to the raw value: 1 + 4.09 + 15.15 + 4.15 + 0 = 24.39 with the spawn
        // mask at ×1.00, which rounds to 24 and stays 24 inside [1, 30].
        for (String row : new String[] {"  base                    +1", "  depth (y -40)           +4.09",
                "  spawn mask w(d)         ×1.00   d = 4243", "  distance ramp R(d)      +15.15",
                "  pocket P                +4.15      hot, Scorched Reach",
                "  biome offset            +0      (no offset for this biome)",
                "  raw 24.39 → round 24 → clamp [1, 30] → 24", "  structure floor         none"}) {
            assertTrue(out.contains(row + "\n"), row + " in " + out);
        }
        // Places a stronghold box that covers (3000, -40, 3000), so the floor of 25 beats the
        // field's 24 through max(24, 25).
        host.run("structure minecraft:stronghold 2990 -64 2990 3010 0 3010");
        out = host.run("/levelledworld inspect 3000 -40 3000");
        assertTrue(out.startsWith("Area level 25 "), out);
        assertTrue(out.contains("  structure floor         25 (minecraft:stronghold) → max(24, 25) = 25"), out);
        // Cell (-1, -1), around spawn, has region id -1, the fBm marker: in cell mode it is a neutral cell.
        assertTrue(host.run("/levelledworld inspect 0 64 0").contains("      neutral cell\n"));
    }

    @Test
    void mobLevelReadsTheStoredLevel() {
        host.run("summon minecraft:zombie 3000 64 3000 natural");
        // The pattern needs a non-zero level, so a naturally spawned zombie must already carry a
        // stored level when it is read back.
        String level = find("levelledworld:level = ([1-9]\\d*) ", host.run("data @last"));
        assertEquals("Level " + level + "\n", host.run("/levelledworld moblevel @e[type=minecraft:zombie,limit=1]"));
        // @s is the Dev player, not a mob, so there is no stored level and the reply reports level
        // 0.
        assertEquals("Unassigned (level 0)\n", host.run("/levelledworld moblevel @s"));
    }

    @Test
    void setLevelClampsToTheCapAndAppliesStats() {
        host.run("summon minecraft:zombie 200 64 200 summoned");
        // 250 is far above the cap, so the level is clamped to 30 rather than refused.
        String out = host.run("/levelledworld setlevel @e[type=minecraft:zombie,limit=1] 250");
        assertTrue(out.startsWith("Zombie is now level 30\n"), out);
        assertEquals("Level 30\n", host.run("/levelledworld moblevel @e[type=minecraft:zombie,limit=1]"));
        String data = host.run("data @last");
        assertTrue(data.contains("levelledworld:level = 30 (base 30)"), data);
        // At level 30 the zombie has 60 health, three times the 20 / 20 that the purge test shows
        // for a stripped mob.
        assertTrue(data.contains("health 60 / 60"), data);
    }

    @Test
    void setEliteAppliesAndRemovesTheRank() {
        host.run("summon minecraft:zombie 200 64 200 summoned");
        String out = host.run("/levelledworld setelite @e[type=minecraft:zombie,limit=1] champion armored swift");
        assertTrue(out.startsWith("Zombie is now a champion with [armored, swift]\n"), out);
        String data = host.run("data @last");
        // The armored affix shows up as an ADDITION attribute modifier, alongside the elite
        // compound that stores the rank and affix ids.
        assertTrue(data.contains("levelledworld:armored ADDITION"), data);
        assertTrue(data.contains("\"levelledworld:elite\":{rank:\"champion\",affixes:[\"levelledworld:armored\","
                + "\"levelledworld:swift\"]}"), data);
        // Rank none removes the elite tag and the affix modifiers together, as the next data dump
        // checks.
        assertTrue(host.run("/levelledworld setelite @e[type=minecraft:zombie,limit=1] none")
                .startsWith("Zombie is no elite\n"));
        data = host.run("data @last");
        assertFalse(data.contains("levelledworld:elite") || data.contains("levelledworld:armored"), data);
        // Suggestions filter by the typed prefix: after "c" only champion is offered as a rank,
        // and after the rank "elite", "s" lists the affixes starting with s in alphabetical order.
        assertEquals("Suggestions: [champion]\n", host.run("suggest /levelledworld setelite @s c"));
        assertEquals("Suggestions: [shielded, summoner, swift]\n", host.run("suggest /levelledworld setelite @s elite s"));
    }

    @Test
    void purgeStripsMobsAndSuspendsLevellingUntilRestart() {
        host.run("summon minecraft:zombie 3000 64 3000 natural");
        host.run("summon minecraft:skeleton 3010 64 3010 natural");
        // Both loaded mobs are counted; purge also suspends levelling for mobs that spawn later.
        assertTrue(host.run("/levelledworld purge").startsWith("Stripped 2 loaded mob(s). Nothing is levelled until"));
        String data = host.run("data @last");
        // Health back at 20 / 20 and empty persistent data show that both the stats and the stored
        // tags were removed.
        assertTrue(data.contains("health 20 / 20") && data.contains("persistent data {}"), data);
        host.run("summon minecraft:zombie 3020 64 3020 natural");
        assertEquals("Unassigned (level 0)\n", host.run("/levelledworld moblevel @e[type=minecraft:zombie,sort=furthest,limit=1]"));
        // The restart lifts the purge, so a zombie summoned afterwards gets a level again.
        host.restart();
        host.run("summon minecraft:zombie 3000 64 3000 natural");
        assertTrue(host.run("/levelledworld moblevel @e[type=minecraft:zombie,limit=1]").matches("Level [1-9]\\d*\\R"));
    }

    @Test
    void exportMapWritesAHeatMapOfTheAreaLevels() throws Exception {
        host.run("tp 3000 64 3000");
        // Radius 256 at y 64 gives a 512-block square drawn at 128 px, so each pixel covers 4
        // blocks.
        String out = host.run("/levelledworld exportmap 256 64");
        assertTrue(out.startsWith("Exporting a 128 px map in the background\n"), out);
        String path = find("Wrote (\\S+\\.png)", out);
        // The file name joins the dimension with its colon replaced, the centre x and z, the
        // radius and the y.
        assertEquals(world.resolve("levelledworld/exports/minecraft_overworld_3000_3000_r256_y64.png").toString(), path);
        BufferedImage image = ImageIO.read(new File(path));
        assertEquals(128, image.getWidth());
        // pixel (px, py) is the level at x = 3000 - 256 + 4 px + 2, z alike
        for (int[] p : new int[][] {{10, 10}, {64, 100}, {120, 40}, {100, 120}}) {
            // 2746 is 3000 - 256 + 2, the middle of a pixel's 4-block span; pixel 10 maps to x =
            // 2746 + 40 = 2786.
            int level = areaLevel(2746 + 4 * p[0], 2746 + 4 * p[1]);
            // The mask drops the alpha byte, so only the RGB part of the pixel is compared with
            // the heat map colour.
            assertEquals(HeatmapRenderer.colour(level), image.getRGB(p[0], p[1]) & 0xFFFFFF, "level " + level);
        }
    }

    @Test
    void originsMoveTheFieldAndSurviveARestart() {
        // With only the default anchor, (3000, 3000) is far enough out to reach level 20.
        assertEquals(20, areaLevel(3000, 3000));
        assertTrue(host.run("/levelledworld origin add 3000 3000").startsWith("Added origin 3000, 3000."));
        assertTrue(host.run("/levelledworld origin set -3000 -3000").startsWith("Moved the anchor to -3000, -3000."));
        assertEquals(1, areaLevel(3000, 3000));
        // With an origin at each point, both read the minimum level 1.
        assertEquals(1, areaLevel(-3000, -3000));
        host.restart();
        // The moved anchor is written to a world data file and read back after the restart.
        assertTrue(Files.exists(world.resolve("data/levelledworld_anchor.dat")));
        assertEquals("Origins (Overworld coordinates):\n  0 (anchor): -3000, -3000\n  1: 3000, 3000\n",
                host.run("/levelledworld origin list"));
        // With origin 1 gone, only the anchor at -3000, -3000 remains, so (3000, 3000) is far from
        // every origin again and rises above 1.
        assertTrue(host.run("/levelledworld origin remove 1").startsWith("Removed origin 1\n"));
        host.restart();
        assertEquals("Origins (Overworld coordinates):\n  0 (anchor): -3000, -3000\n", host.run("/levelledworld origin list"));
        assertTrue(areaLevel(3000, 3000) > 1);
    }

    @Test
    void badInputAndMissingPermissionAreRefused() {
        host.run("summon minecraft:zombie 200 64 200 summoned");
        String zombie = "/levelledworld setelite @e[type=minecraft:zombie,limit=1] ";
        // An unknown affix is refused whether it comes first or follows a valid one.
        assertEquals("[failure] There is no affix levelledworld:nosuch\n", host.run(zombie + "elite nosuch"));
        assertEquals("[failure] There is no affix levelledworld:nosuch\n", host.run(zombie + "elite frost nosuch"));
        assertEquals("[failure] The ranks are elite and champion\n", host.run(zombie + "boss frost"));
        // The refused commands leave no partial elite tag on the zombie.
        assertFalse(host.run("data @last").contains("levelledworld:elite"));
        assertEquals("[failure] Only mobs can be levelled\n", host.run("/levelledworld setlevel @s 5"));
        assertEquals("[failure] Only mobs can be elites\n", host.run("/levelledworld setelite @s elite frost"));
        // Lowering commands.exportMaxRadius to 100 makes 101 the first refused radius.
        host.run("config server commands.exportMaxRadius 100");
        assertEquals("[failure] The radius is limited to 100 (commands.exportMaxRadius)\n",
                host.run("/levelledworld exportmap 101"));
        // The index argument has a minimum of 1, so 0 fails at argument parsing, before the
        // command body runs.
        assertEquals("[failure] Integer must not be less than 1, found 0\n[failure] ...in remove 0<--[HERE]\n",
                host.run("/levelledworld origin remove 0"));
        // Index 1 was never added in this test, so the removal is refused with the anchor rule
        // spelled out.
        assertEquals("[failure] There is no extra origin 1 (0 is the anchor and can't be removed)\n",
                host.run("/levelledworld origin remove 1"));

        host.run("player Bob 5 64 5");
        String denied = "[failure] Incorrect argument for command\n[failure] ...lledworld arealevel<--[HERE]\n";
        // Without the required permission the subcommand is hidden from Bob, so the parser reports
        // an incorrect argument.
        assertEquals(denied, host.run("as Bob /levelledworld arealevel"));
        host.run("config server commands.permissionLevel 0");
        // Permission level 0 opens arealevel to Bob, but purge stays refused, so purge has its own
        // requirement.
        assertEquals("Area level 1\n", host.run("as Bob /levelledworld arealevel"));
        assertEquals(denied.replace("arealevel", "purge"), host.run("as Bob /levelledworld purge"));
        // The bare root without a subcommand is incomplete even for a permitted player.
        assertEquals("[failure] Unknown or incomplete command, see below for error\n[failure] ...elledworld<--[HERE]\n",
                host.run("as Bob /levelledworld"));
    }
}
