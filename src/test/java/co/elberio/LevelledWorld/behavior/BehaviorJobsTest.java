/*
 * Drives the host through commands and checks from its output what the mod does to mobs and
 * players: ranged and explosion damage multipliers, the gear level packet, beacon safety zones,
 * boss health per nearby player, the chase-and-return leash and the engaged ping. Each test works
 * on the entity the last summon made, addressed as @last or by its number.
 */
package co.elberio.LevelledWorld.behavior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import standin.HostTest;

/** Through the stand-in host: damage scaling, gear level, beacons, boss parties, leash, engagement. */
class BehaviorJobsTest extends HostTest {

    /**
     * Matches the before and after health of a hit on the 20-health player.
     */
    private static final Pattern HEALTH = Pattern.compile("health ([\\d.]+)/20 -> ([\\d.]+)/20");

    BehaviorJobsTest() {
        super(true);
    }

    /** How much health a "hit" line took from a 20-health player. */
    private static double taken(String out) {
        Matcher m = HEALTH.matcher(out);
        assertTrue(m.find(), out);
        // From health 20/20 -> 17.5/20 it returns 2.5; only the first hit in the output is read.
        return Double.parseDouble(m.group(1)) - Double.parseDouble(m.group(2));
    }

    @Test
    void projectileAndExplosionDamageOfALevelledMobIsMultiplied() {
        host.run("summon minecraft:skeleton 3000 64 3000 natural");
        host.run("player Alex 0 64 0");
        // A base damage of 2 arriving as more than 2.5 shows the skeleton's level multiplier.
        double arrow = taken(host.run("hit @last arrow 2"));
        assertTrue(arrow > 2.5, "a level-20 skeleton's arrow hits harder: " + arrow);
        // The explosion, aimed at Alex, must take the same amount as the arrow.
        assertEquals(arrow, taken(host.run("hit @last explosion 2 Alex")), 0.01);
        assertEquals(2, taken(host.run("hit @last melee 2")), 0.01, "melee is left to the attack attribute");
        host.run("config server general.mode LEVELS_ONLY");
        assertEquals(2, taken(host.run("hit @last arrow 2 Alex")), 0.01, "scaled in FULL mode only");
    }

    @Test
    void gearLevelReachesTheClient() throws IOException {
        // With nothing worn, the start log already carries level 1.
        assertTrue(host.startLog().contains("[packet] GearLevelPacket[level=1]"), host.startLog());
        // chest 0.4 x diamond 14 x armour share 0.6 = 3.36
        assertTrue(host.run("equip chest diamond_chestplate").contains("[packet] GearLevelPacket[level=3]"));
        // + weapon share 0.4 x diamond 14 + sharpness 5 / 3 per point = 9.96
        String out = host.run("equip mainhand diamond_sword sharpness 5");
        // 9.96 rounds to the 10 sent here, as 3.36 rounded to 3.
        assertTrue(out.contains("[packet] GearLevelPacket[level=10]"), out);
        assertFalse(host.run("tick 40").contains("GearLevelPacket"), "an unchanged level is not sent again");
        // the best weapon counts: a bow (table override 6) in the offhand does not lower it
        assertFalse(host.run("equip offhand bow").contains("GearLevelPacket"));
        // With the sword gone the offhand bow is the best weapon, and the level falls to 6, not
        // back to 3.
        assertTrue(host.run("equip mainhand none").contains("[packet] GearLevelPacket[level=6]"));
        // An axe of a material missing from the table counts as its tier's sword: gold as wood, 0.4 x 10.
        pack("t/data/levelledworld/levelledworld/gear_levels/vanilla.json", "{\"slot_weights\": {\"head\": 0.15,"
                + " \"chest\": 0.4, \"legs\": 0.3, \"feet\": 0.15}, \"armor_materials\": {}, \"weapon_materials\":"
                + " {\"wood\": 10, \"diamond\": 14}, \"weapon_items\": {}, \"combat_enchantments\": [], \"formula\":"
                + " {\"armor\": 0.6, \"weapon\": 0.4}, \"enchantments\": {\"per_point\": 3, \"max\": 6},"
                + " \"clamp\": [1, 30]}");
        // The reloaded table has no armour materials, so the chestplate still worn adds nothing
        // and the axe's 4 is the whole level.
        host.run("reload");
        String axe = host.run("equip mainhand golden_axe");
        assertTrue(axe.contains("[packet] GearLevelPacket[level=4]"), axe);
    }

    @Test
    void noPocketOutOfDepthOrEliteNearAnActiveBeacon() {
        // With every chance at 1.0 each natural zombie rolls an elite, a pocket and out of depth,
        // so the beacon's effect shows as all three vanish.
        host.run("config server elites.eliteChance 1.0");
        host.run("config server elites.eliteMax 1.0");
        host.run("config server spawn.oodChance 1.0");
        host.run("config server safety.beaconRadius 32");
        host.run("summon minecraft:zombie 3000 64 3000 natural");
        String wild = host.run("data @last");
        // pocket:0 is the nothing ordinal of the pocket kinds, so its absence means the zombie got
        // a pocket; ood:0 reads the same way.
        assertTrue(wild.contains("\"levelledworld:elite\"") && !wild.contains("pocket:0,") && !wild.contains("ood:0,"),
                wild);
        // The beacon lies 10 blocks from the spawn point, inside the 32-block radius.
        host.run("beacon 3000 70 3010");
        host.run("tick");
        host.run("summon minecraft:zombie 3000 64 3000 natural");
        String safe = host.run("data @last");
        assertTrue(safe.contains("pocket:0,") && safe.contains("ood:0,") && !safe.contains("\"levelledworld:elite\""),
                safe);
    }

    /** The beacon index follows the world: unloaded chunks, reloaded chunks, empty pyramids, broken beacons. */
    @Test
    void beaconCoverageFollowsChunksPyramidAndBreaking() {
        host.run("config server safety.beaconRadius 32");
        host.run("beacon 3000 70 3010");
        // Steps build on each other: the beacon is unloaded, reloaded, then broken, then a new one
        // at 2990 is placed with 0 and then 2 as its last argument; only the reloaded beacon and
        // the last one give cover.
        String[] steps = {"chunk unload 3000 3010", "chunk load 3000 3010", "break 3000 70 3010",
                "beacon 3000 70 2990 0", "beacon 3000 70 2990 2"};
        boolean[] safe = {false, true, false, false, true};
        for (int i = 0; i < steps.length; i++) {
            host.run(steps[i]);
            host.run("tick");
            host.run("summon minecraft:zombie 3000 64 3000 natural");
            String data = host.run("data @last");
            // Only pocket:0 is checked, since the elite and depth chances keep their defaults
            // here.
            assertEquals(safe[i], data.contains("pocket:0,"), steps[i] + ": " + data);
        }
    }

    @Test
    void bossGainsHealthPerExtraPlayerAndKeepsIt() {
        host.run("summon minecraft:wither 10 64 10 natural");
        // The damage comes before the extra player, so the kept fraction is tested on a hurt boss.
        host.run("attack @last 150");
        host.run("player Alex 20 64 20");
        // Bob at 500, 500 is too far to count, leaving Alex as the one extra player.
        host.run("player Bob 500 64 500");
        host.run("tick 200");
        String data = host.run("data @last");
        assertTrue(data.contains("minecraft:generic.max_health = 390 (base 300)"), "one extra player near: " + data);
        assertTrue(data.contains("health 201.24 / 390"), "the health fraction is kept: " + data);
        host.run("move Alex 900 64 900");
        host.run("tick 200");
        assertTrue(host.run("data @last").contains("max_health = 390"), "the bonus never shrinks");
    }

    @Test
    void chaserGivesUpWalksHomeAndHeals() {
        host.run("summon minecraft:zombie 2700 64 2700 natural");
        host.run("tp 2701 64 2700");
        host.run("tick");
        host.run("attack @last 3");
        host.run("tp 2500 64 2500");
        // The player, now about 283 blocks off at 2500, 2500, is still its target after 400 ticks
        // and lost by 600.
        host.run("tick 400");
        assertTrue(host.run("data @last").contains("target Dev"), "still chasing while near its region");
        host.run("tick 200");
        String evading = host.run("data @last");
        assertTrue(evading.contains("evading:1b") && !evading.contains("target "), evading);
        assertTrue(host.run("attack @last 3").contains("no effect"), "shielded from the player while evading");
        host.run("tick 400");
        String home = host.run("data @last");
        assertTrue(home.contains("at 2700 64 2700") && home.contains("evading:0b"), home);
        // Current and max health must match: the two groups of the first health line.
        Matcher health = Pattern.compile("health ([\\d.]+) / ([\\d.]+)").matcher(home);
        assertTrue(health.find() && health.group(1).equals(health.group(2)), "healed at home: " + home);
    }

    /** A zombie of 2700, 2700 that chased Dev out of its region and walks home, evading; a cow mounts it. */
    private String evadingZombieRiddenByACow() {
        // The zombie's number is kept because @last will name the cow once it is summoned.
        String zombie = find("Zombie #(\\d+)", host.run("summon minecraft:zombie 2700 64 2700 natural"));
        host.run("tp 2701 64 2700");
        host.run("tick");
        host.run("attack @last 3");
        host.run("tp 2500 64 2500");
        host.run("tick 600");
        host.run("summon minecraft:cow 2600 64 2600 riding=" + zombie);
        return zombie;
    }

    @Test
    void aWalkHomeCutShortGoesOnAtTheNextPlayerTarget() {
        String zombie = evadingZombieRiddenByACow();
        host.run("tick 40");
        // @last here is the cow, moved away from the zombie's home.
        host.run("move @last 2600 64 2400");
        // The player stands beside the home point; 400 ticks later the zombie must be home, no
        // longer evading and at full health.
        host.run("tp 2702 64 2700");
        host.run("tick 400");
        String home = host.run("data " + zombie);
        // The back-reference \1 makes the regex need current health equal to max.
        assertTrue(home.contains("evading:0b") && home.matches("(?s).*health ([\\d.]+) / \\1,.*"), home);
    }

    @Test
    void anEvadingMobTheLeashIsExemptFromTakesPlayerTargets() {
        String zombie = evadingZombieRiddenByACow();
        // This point lies about 67 blocks from the cow at 2600, 2600.
        host.run("tp 2645 64 2650");
        host.run("tick 40");
        String data = host.run("data " + zombie);
        // Still evading, the zombie must yet have the player as its target.
        assertTrue(data.contains("evading:1b") && data.contains("target Dev"), data);
    }

    @Test
    void engagedPacketBothWays() {
        // Keeps only the number after Zombie #, which the packet text must carry.
        String id = host.run("summon minecraft:zombie 200 64 200 natural").replaceAll("(?s).*Zombie #(\\d+).*", "$1");
        assertTrue(host.run("hit @last arrow 1").contains("[packet] EngagedPacket[entityId=" + id + "]"));
        assertTrue(host.run("attack @last 1").contains("[packet] EngagedPacket[entityId=" + id + "]"));
        host.run("/levelledworld purge");
        host.run("summon minecraft:zombie 200 64 200 natural");
        assertFalse(host.run("attack @last 1").contains("EngagedPacket"), "no ping for an unlevelled mob");
    }
}
