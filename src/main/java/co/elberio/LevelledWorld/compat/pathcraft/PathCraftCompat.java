package co.elberio.LevelledWorld.compat.pathcraft;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.data.LevelledWorldData;
import co.elberio.LevelledWorld.service.FieldService;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.ToIntBiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.event.lifecycle.InterModProcessEvent;

/**
 * The bridge to PathCraft: sends the contract version and the area level and breakdown queries over IMC, and reads
 * back PathCraft's contract version and combat-math provider.
 *
 * <p>Bridges only when PathCraft speaks contract major {@link Contract#MAJOR}; otherwise the integration is off.
 */
public final class PathCraftCompat {
    /** The stat profile used when a combat-math provider is present. */
    public static final String WITH_COMBAT_PROVIDER_PROFILE = "levelledworld:with_combat_provider";

    /**
     * What was agreed with PathCraft.
     *
     * @param major the contract generation PathCraft reports it speaks
     * @param provider the declared combat-math provider; an empty string means LevelledWorld does the math
     */
    public record Link(int major, String provider) {
        /** True when the contract major is the one spoken here. */
        public boolean supported() {
            // Any other major, higher or lower, turns the integration off.
            return major == Contract.MAJOR;
        }

        /** The link used when nothing usable was received. */
        public static final Link NONE = new Link(Contract.MAJOR, "");

        /** The stat profile to derive for this link. */
        public String profile() {
            // Falls back to the default profile when the major differs or no provider was
            // declared.
            return supported() && !provider.isEmpty() ? WITH_COMBAT_PROVIDER_PROFILE : LevelledWorldData.DEFAULT_PROFILE;
        }
    }

    /**
     * Written once in process() and read from other threads through profile(); volatile makes the
     * new link visible.
     */
    private static volatile Link link = Link.NONE;

    /** Registers the IMC listeners on the mod bus. */
    public static void init(IEventBus modBus) {
        modBus.addListener(PathCraftCompat::enqueue);
        modBus.addListener(PathCraftCompat::process);
    }

    private static void enqueue(InterModEnqueueEvent event) {
        // Each payload is a supplier, so PathCraft evaluates it only when it reads the message.
        InterModComms.sendTo(LevelledWorld.MOD_ID, Contract.PATHCRAFT_MOD_ID, Contract.IMC_CONTRACT_VERSION,
            () -> Contract.MAJOR);
        InterModComms.sendTo(LevelledWorld.MOD_ID, Contract.PATHCRAFT_MOD_ID, Contract.IMC_AREA_LEVEL,
            () -> (ToIntBiFunction<ServerLevel, BlockPos>) FieldService::areaLevel);
        InterModComms.sendTo(LevelledWorld.MOD_ID, Contract.PATHCRAFT_MOD_ID, Contract.IMC_AREA_BREAKDOWN,
            () -> (BiFunction<ServerLevel, BlockPos, Map>) PathCraftCompat::breakdownAt);
    }

    /**
     * The level breakdown at the position, as an unmodifiable contract map.
     */
    private static Map<String, Integer> breakdownAt(ServerLevel level, BlockPos pos) {
        // Wrapped unmodifiable so PathCraft cannot change the map it receives.
        return Collections.unmodifiableMap(FieldService.breakdown(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).toContractMap());
    }

    private static void process(InterModProcessEvent event) {
        Link read = read(event.getIMCStream().toList());
        if (!read.supported()) {
            LevelledWorld.LOGGER.warn("PathCraft speaks contract {}, LevelledWorld speaks {}; the integration is off",
                read.major(), Contract.MAJOR);
            // Dropping to NONE also discards any provider that was received, so the default
            // profile is used.
            read = Link.NONE;
        }
        link = read;
        // The profile is set whether or not the contract matched, so a mismatch resets it to the
        // default.
        LevelledWorldData.setActiveProfile(read.profile());
        if (!read.provider().isEmpty()) {
            LevelledWorld.LOGGER.info("{} does the combat math: using the {} stat profile",
                read.provider(), WITH_COMBAT_PROVIDER_PROFILE);
        }
    }

    /** Reads the messages sent by PathCraft and ignores the rest. */
    public static Link read(List<InterModComms.IMCMessage> messages) {
        // Starts from MAJOR, so if PathCraft sends no version message the link counts as
        // supported.
        int major = Contract.MAJOR;
        String provider = "";
        for (InterModComms.IMCMessage message : messages) {
            // Messages from any other sender are skipped and never change the link.
            if (!Contract.PATHCRAFT_MOD_ID.equals(message.senderModId())) {
                LevelledWorld.LOGGER.debug("Ignoring IMC '{}' from {}", message.method(), message.senderModId());
                continue;
            }
            // A later message with the same method overwrites an earlier one.
            try {
                Object payload = message.messageSupplier().get();
                switch (message.method()) {
                    // A null Integer throws NullPointerException on unboxing into int; it is
                    // caught below.
                    case Contract.IMC_CONTRACT_VERSION -> major = (Integer) payload;
                    case Contract.IMC_COMBAT_MATH_PROVIDER -> provider = (String) payload;
                    default -> LevelledWorld.LOGGER.debug("Ignoring IMC '{}' from pathcraft", message.method());
                }
            } catch (ClassCastException | NullPointerException e) {
                // A malformed message is skipped and the value read so far is kept.
                LevelledWorld.LOGGER.warn("IMC '{}' from pathcraft has the wrong type; ignoring it", message.method(), e);
            }
        }
        return new Link(major, provider);
    }

    /** The profile of the current link. */
    public static String profile() {
        return link.profile();
    }

    private PathCraftCompat() {
    }
}
