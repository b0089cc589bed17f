/*
 * Reward tests through the test host: XP and looting scaled by levels above natural, the farm
 * limiter, chest roll scaling, loot conditions on mob or area level, and elite drops. Each test
 * writes any data pack files first, then starts its server. mob() summons a natural mob and sets
 * its level, and kill() has the player strike the last mob, returning the log text. The tests then
 * count XP and drop lines in that text.
 */
package co.elberio.LevelledWorld.reward;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import standin.HostTest;

/** Through the stand-in host: scaled XP and looting, the farm limiter, chest scaling, loot conditions, elite drops. */
class RewardJobsTest extends HostTest {

    /** Summons a natural mob at x 64 z and sets its level (its natural level stays the type's, 4 for these). */
    private String mob(String type, int x, int z, int level) {
        String id = summon("minecraft:" + type + " " + x + " 64 " + z + " natural");
        // Fails right away if setlevel did not report the new level.
        assertTrue(host.run("/levelledworld setlevel " + id + " " + level).contains("is now level " + level));
        return id;
    }

    /**
     * Deals 1000 damage to the most recent mob and returns the output, which holds the looting, XP
     * and drop lines.
     */
    private String kill() {
        return host.run("attack @last 1000");
    }

    /**
     * Counts occurrences by splitting; the limit -1 keeps trailing empty parts, so "xax" split on
     * "x" gives three parts and a count of 2.
     */
    private static int count(String out, String text) {
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    @Test
    void xpScalesByLevelsAboveNatural() {
        // This class uses the no-argument constructor, so each test starts its own server, after
        // writing any pack files.
        start();
        mob("zombie", 200, 200, 4);
        // At its natural level a zombie gives the base 5 XP.
        assertEquals("5", find("Dev #\\d+ gains (\\d+) experience", kill()));
        mob("zombie", 200, 200, 14); // 10 above natural: x2.0
        assertEquals("10", find("Dev #\\d+ gains (\\d+) experience", kill()));
        mob("zombie", 200, 200, 30); // x3.6 capped at x3.0
        assertEquals("15", find("Dev #\\d+ gains (\\d+) experience", kill()));
    }

    @Test
    void lootingBonusAddsLootingDrops() throws IOException {
        // The flesh count is set to 0, and the looting function adds one per looting level. So
        // flesh drops only when the kill carries a looting bonus.
        pack("t/data/minecraft/loot_tables/entities/zombie.json",
                "{\"pools\":[{\"rolls\":1,\"entries\":[{\"type\":\"minecraft:item\","
                + "\"name\":\"minecraft:rotten_flesh\",\"functions\":[{\"function\":\"minecraft:set_count\",\"count\":0},"
                + "{\"function\":\"minecraft:looting_enchant\",\"count\":1}]}]}]}");
        start();
        mob("zombie", 200, 200, 4);
        String plain = kill();
        assertTrue(plain.contains("(looting 0)"), plain);
        assertFalse(plain.contains("rotten_flesh"), plain);
        mob("zombie", 200, 200, 14);
        String scaled = kill();
        // Ten levels above natural gives looting 2, so exactly 2 flesh drop.
        assertTrue(scaled.contains("(looting 2)"), scaled);
        assertTrue(scaled.contains("Zombie dropped 2 minecraft:rotten_flesh"), scaled);
    }

    @Test
    void farmLimiterStopsBonusesInAndAroundTheChunk() {
        start();
        host.run("config server limiter.enabled true");
        // With threshold 2, the first two kills at x 200 keep full rewards.
        host.run("config server limiter.threshold 2");
        mob("zombie", 200, 200, 14);
        assertTrue(kill().contains("gains 10 experience"));
        mob("zombie", 200, 200, 14);
        assertTrue(kill().contains("gains 10 experience"));
        mob("zombie", 216, 200, 14); // the next chunk: locked with its neighbours
        String limited = kill();
        // The third kill, one chunk over, gets base XP and no looting.
        assertTrue(limited.contains("(looting 0)") && limited.contains("gains 5 experience"), limited);
        String id = mob("zombie", 200, 200, 14);
        host.run("/levelledworld setelite " + id + " champion armored swift");
        // An elite killed in the locked area drops none of its bonus items.
        assertFalse(kill().contains("Zombie dropped 1 minecraft:"), "no elite bonus in a limited chunk");
        mob("zombie", 260, 200, 14); // two chunks away: free
        assertTrue(kill().contains("gains 10 experience"));
    }

    @Test
    void chestGetsExtraRollsAndOneBonusRollByAreaLevel() throws IOException {
        pack("t/data/minecraft/loot_tables/chests/simple_dungeon.json",
                "{\"pools\":[{\"rolls\":1,\"entries\":[{\"type\":\"minecraft:item\",\"name\":\"minecraft:bone\"}]}]}");
        start();
        assertTrue(host.run("/levelledworld arealevel 3000 64 3000").contains("Area level 20"));
        String deep = host.run("chest minecraft:chests/simple_dungeon 3000 64 3000"); // (20 - 1) / 8 = 2 extra rolls
        // Four stacks: 1 base roll, 2 extra rolls and 1 bonus roll. Three of them are bones, so
        // the bonus roll is not drawn from the bone table.
        assertTrue(deep.contains(": 4 stack(s)"), deep);
        assertEquals(3, count(deep, "minecraft:bone"), deep);
        String home = host.run("chest minecraft:chests/simple_dungeon 0 64 0"); // area 1: the bonus roll only
        // At area level 1 there are no extra rolls, but the bonus roll still adds one stack after
        // the single bone.
        assertTrue(home.contains(": 2 stack(s): 1 minecraft:bone, "), home);
        assertTrue(host.run("chest levelledworld:chests/bonus 3000 64 3000").contains(": 1 stack(s)"));
        host.run("config server rewards.chestScaling false");
        // With chestScaling off, the chest holds only its own single bone.
        assertTrue(host.run("chest minecraft:chests/simple_dungeon 3000 64 3000").contains(": 1 stack(s): 1 minecraft:bone\n"));
    }

    @Test
    void lootConditionsReadMobAndAreaLevel() throws IOException {
        start();
        // The pool rolls only when the area level is at least 10. Area 20 at 3000 passes; the
        // origin does not.
        pack("t/data/t/loot_tables/cond.json",
                "{\"pools\":[{\"rolls\":1,\"conditions\":[{\"condition\":\"levelledworld:area_level\","
                + "\"range\":{\"min\":10}}],\"entries\":[{\"type\":\"minecraft:item\",\"name\":\"minecraft:diamond\"}]}]}");
        // The diamond pool needs the killed mob at level 10 or more. The arrow pool checks the
        // killing player's level against 0, which passes in every kill here.
        pack("t/data/minecraft/loot_tables/entities/skeleton.json",
                "{\"pools\":[{\"rolls\":1,\"conditions\":[{\"condition\":"
                + "\"levelledworld:mob_level\",\"range\":{\"min\":10}}],\"entries\":[{\"type\":\"minecraft:item\",\"name\":"
                + "\"minecraft:diamond\"}]},{\"rolls\":1,\"conditions\":[{\"condition\":\"levelledworld:mob_level\","
                + "\"entity\":\"killer_player\",\"range\":0}],\"entries\":[{\"type\":\"minecraft:item\",\"name\":\"minecraft:arrow\"}]}]}");
        host.run("reload");
        assertTrue(host.run("chest t:cond 3000 64 3000").contains(": 1 stack(s): 1 minecraft:diamond"));
        assertTrue(host.run("chest t:cond 0 64 0").contains(": 0 stack(s)"));
        mob("skeleton", 200, 200, 14);
        String high = kill();
        assertTrue(high.contains("dropped 1 minecraft:diamond") && high.contains("dropped 1 minecraft:arrow"), high);
        mob("skeleton", 200, 200, 5);
        String low = kill();
        assertTrue(!low.contains("diamond") && low.contains("dropped 1 minecraft:arrow"), low);
    }

    @Test
    void eliteBonusDrops() {
        start();
        String id = mob("zombie", 200, 200, 4);
        assertTrue(host.run("/levelledworld setelite " + id + " champion armored swift").contains("now a champion"));
        // Champion bonus drops appear twice; a plain zombie after it drops nothing.
        assertEquals(2, count(kill(), "Zombie dropped 1 minecraft:"), "champion_bonus rolls twice");
        mob("zombie", 200, 200, 4);
        assertFalse(kill().contains("Zombie dropped 1"));
    }

    @Test
    void rewardsNeedAPlayerKillAFullRuleAndFullMode() {
        start();
        String victim = mob("zombie", 200, 200, 14);
        mob("zombie", 201, 200, 4);
        // The level-4 zombie kills the level-14 victim. With no player kill there is no looting
        // bonus.
        assertTrue(host.run("hit @last 1000 " + victim).contains("(looting 0)"));
        host.run("config server rewards.requirePlayerKill false");
        victim = mob("zombie", 200, 200, 14);
        mob("zombie", 201, 200, 4);
        // With requirePlayerKill off, the same mob kill now gets looting 2.
        assertTrue(host.run("hit @last 1000 " + victim).contains("(looting 2)"));
        host.run("summon minecraft:zombie 3000 64 3000 spawner"); // level 12 over natural 4, the spawner rule counts half
        assertTrue(kill().contains("gains 7 experience"));
        host.run("config server general.mode LEVELS_ONLY");
        mob("zombie", 200, 200, 14);
        // In LEVELS_ONLY mode a level-14 zombie gives only the base 5 XP.
        assertTrue(kill().contains("gains 5 experience"));
    }
}
