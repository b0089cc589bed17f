package co.elberio.LevelledWorld.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side state pushed down from the server, one slot per source.
 *
 * <p>{@link #gearLevel} is the level the player's gear reports. {@link #area} is the pocket
 * HUD data and everything that rides with it (the region's id and name keys).
 */
public final class ClientState {

    /**
     * This starts at 1, not 0, and clear() restores 1. Only GearLevelPacket sets it afterwards.
     */
    public static volatile int gearLevel = 1;

    /** Filler until the first packet arrives: area 0, HUD off, no region. */
    public static volatile AreaInfoPacket area = AreaInfoPacket.NONE;

    /** The leveling compass tool's result. Starts as {@link CompassTargetPacket#NONE}
        so readers never branch on null. */
    public static volatile CompassTargetPacket compass = CompassTargetPacket.NONE;

    /**
     * Entity id to the time in milliseconds at which a server packet last marked it engaged.
     */
    public static final Map<Integer, Long> ENGAGED = new ConcurrentHashMap<>();

    /** Entity id to the elite packet that last described it. Entries leave when an entity
        stops being elite. */
    public static final Map<Integer, ElitePacket> ELITES = new ConcurrentHashMap<>();

    /** Drops everything server-derived. */
    public static void clear() {
        // Every slot returns to the same value it starts with, so readers never see a half-reset
        // state.
        gearLevel = 1;
        area = AreaInfoPacket.NONE;
        compass = CompassTargetPacket.NONE;
        // EngagedPacket only prunes these maps when a packet arrives, so this is the one full
        // wipe.
        ENGAGED.clear();
        ELITES.clear();
    }

    private ClientState() {
    }
}
