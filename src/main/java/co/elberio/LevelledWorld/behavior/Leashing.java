package co.elberio.LevelledWorld.behavior;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.mob.MobLevels;
import co.elberio.LevelledWorld.service.FieldService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps levelled mobs from chasing a player too far. The leash lives in the mob's persistent NBT: home
 * coordinates (x, y, z), the spawn area level (a0) and the last in-region position (lx, ly, lz).
 *
 * A levelled mob with a leash is tracked once it picks up a player target. While it holds a player, it is
 * checked once a second: if it has strayed too far from its last in-region position, or the area level has
 * dropped too far from its spawn area, its target is cleared and, when evade-reset is on, it walks home.
 */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID)
public final class Leashing {

    /** How long an evading mob is shielded from player attacks. */
    private static final int EVADE_TICKS = 200;
    /** Squared distance to home (4 blocks) at which the walk-back is over. */
    private static final double ARRIVED_DISTANCE_SQ = 16;

    /** Tracked mobs per dimension. */
    private static final Map<ResourceKey<Level>, Set<Mob>> TRACKED = new HashMap<>();

    private Leashing() {}

    /** An evading mob may not pick up a player target; a leashed levelled mob that does is tracked. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // Only mobs on a server level are handled, so client copies never enter tracking; only a
        // new player target matters here.
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel level)) return;
        if (!(event.getNewTarget() instanceof Player)) return;
        // A mob still walking home refuses player targets even after its attack shield has run
        // out, because the flag stays set until it arrives; it is tracked again, so a walk home cut
        // short (the mob was dropped from tracking) goes on. A mob the leash is exempt from cannot
        // walk home and takes its targets; its walk goes on at a player target taken once it is not.
        if (!exempt(mob) && (isEvading(mob, level.m_46467_()) || evadingFlag(mob))) event.setCanceled(true);
        if (!MobLevels.isAssigned(mob) || !mob.getPersistentData().m_128425_(MobLevels.KEY_LEASH, 10)) return;
        // Tracking is per dimension and by identity, so a mob that picks up player targets
        // repeatedly is held once.
        TRACKED.computeIfAbsent(level.m_46472_(), d -> Collections.newSetFromMap(new IdentityHashMap<>())).add(mob);
    }

    /** Players cannot hurt a mob while it is evading. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (event.getSource().m_7639_() instanceof Player
                && isEvading(mob, mob.m_9236_().m_46467_())) event.setCanceled(true);
    }

    /** Once a second, checks every tracked mob against its leash and drops those that need no more checks. */
    public static void tick(ServerLevel level) {
        // Runs only on ticks whose game time is a multiple of 20.
        if (level.m_46467_() % 20 != 0) return;
        Set<Mob> tracked = TRACKED.get(level.m_46472_());
        if (tracked == null || tracked.isEmpty()) return;
        // Iterate over a copy, since the set is changed during the loop.
        for (Mob mob : new ArrayList<>(tracked)) {
            // An untracked mob is tracked again the next time it takes a player target.
            if (!check(mob, level)) tracked.remove(mob);
        }
    }

    /** Run one mob against its leash, returning whether it is still tracked and should be checked again. */
    public static boolean check(Mob mob, ServerLevel level) {
        // Removed, dead or exempt mobs are dropped without touching their leash tag; one still
        // evading is tracked again at its next player target and walks home then.
        if (mob.m_213877_() || !mob.m_6084_() || exempt(mob)) return false;
        if (!mob.getPersistentData().m_128425_(MobLevels.KEY_LEASH, 10)) return false;
        CompoundTag leash = mob.getPersistentData().m_128469_(MobLevels.KEY_LEASH);

        // Checked before the target test, since giving up cleared the target; the walk home goes
        // on until arrival.
        if (leash.m_128471_("evading")) return walkHome(mob, leash);

        // A mob that lost its player target is untracked and its anchor is not moved.
        if (!(mob.m_5448_() instanceof Player)) return false;

        int spawnArea = leash.m_128451_("a0");
        int here = FieldService.areaLevel(level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_());
        boolean inRegion = LeashRules.inRegion(here, spawnArea);
        if (inRegion) { // anchor to the live position only while in its region; a mob chasing out freezes its anchor
            leash.m_128347_("lx", mob.m_20185_());
            leash.m_128347_("ly", mob.m_20186_());
            leash.m_128347_("lz", mob.m_20189_());
        }
        // Distance is horizontal only. In region the anchor is the current position, so the
        // distance is 0; with the anchor frozen at x=100, z=100 and the mob at x=130, z=140, it is
        // 50.
        double dx = mob.m_20185_() - leash.m_128459_("lx");
        double dz = mob.m_20189_() - leash.m_128459_("lz");
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (!LeashRules.shouldGiveUp(inRegion, dist, here, spawnArea,
                LevelledWorldConfig.LEASH_DISTANCE.get(), LevelledWorldConfig.LEASH_LEVEL_DROP.get())) return true;

        giveUp(mob, leash, level);
        // With evade-reset on, the mob stays tracked so the walk home runs on later checks.
        return LevelledWorldConfig.LEASH_EVADE_RESET.get();
    }

    private static void giveUp(Mob mob, CompoundTag leash, ServerLevel level) {
        mob.m_6710_(null);
        if (LevelledWorldConfig.LEASH_EVADE_RESET.get()) {
            leash.m_128379_("evading", true);
            // The shield is stored as an absolute game time 200 ticks ahead and ends then, whether
            // or not the mob has reached home.
            leash.m_128356_("until", level.m_46467_() + EVADE_TICKS);
            mob.m_21573_().m_26519_(leash.m_128459_("x"), leash.m_128459_("y"), leash.m_128459_("z"), 1.2);
        }
    }

    private static boolean walkHome(Mob mob, CompoundTag leash) {
        double hx = leash.m_128459_("x");
        double hy = leash.m_128459_("y");
        double hz = leash.m_128459_("z");
        mob.m_6710_(null);
        // Arrival uses the squared distance to home, so 16 means within 4 blocks.
        if (mob.m_20275_(hx, hy, hz) <= ARRIVED_DISTANCE_SQ) {
            mob.m_21153_(mob.m_21233_());
            leash.m_128379_("evading", false);
            // Resetting the flag and the time makes both evading checks false; the mob leaves
            // tracking until its next player target.
            leash.m_128356_("until", 0);
            return false;
        }
        mob.m_21573_().m_26519_(hx, hy, hz, 1.2);
        return true;
    }

    /** Mobs the leash never applies to. */
    private static boolean exempt(Mob mob) {
        return MobLevels.isUnlevelledType(mob)
                || mob.m_20159_() || mob.m_20160_() || mob.m_21523_()
                || (mob instanceof Raider raider && raider.m_37886_());
    }

    private static boolean evadingFlag(Mob mob) {
        // A mob without a leash tag is never evading.
        if (!mob.getPersistentData().m_128425_(MobLevels.KEY_LEASH, 10)) return false;
        return mob.getPersistentData().m_128469_(MobLevels.KEY_LEASH).m_128471_("evading");
    }

    private static boolean isEvading(Mob mob, long gameTime) {
        if (!mob.getPersistentData().m_128425_(MobLevels.KEY_LEASH, 10)) return false;
        CompoundTag leash = mob.getPersistentData().m_128469_(MobLevels.KEY_LEASH);
        // The shield needs both the flag and an unexpired time; a time of 0 never shields.
        return leash.m_128471_("evading") && gameTime < leash.m_128454_("until");
    }

    /** Drops every tracked mob. */
    public static void clear() {
        TRACKED.clear();
    }

    /** How many mobs in a level are still tracked. */
    public static int trackedCount(ServerLevel level) {
        Set<Mob> set = TRACKED.get(level.m_46472_());
        return set == null ? 0 : set.size();
    }
}
