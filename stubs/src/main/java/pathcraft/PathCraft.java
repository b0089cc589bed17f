// Stand-in for PathCraft's InterModComms side: only what LevelledWorld and the stand-in host call.
package pathcraft;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.BiFunction;
import java.util.function.ToIntBiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.InterModComms;

import org.slf4j.Logger;

/**
 * PathCraft's end of the contract with LevelledWorld. Host (with --mods pathcraft): construct it, call
 * {@link #enqueue()} at InterModEnqueue and {@link #process()} at InterModProcess, then {@link #areaLevel} and
 * {@link #areaBreakdown} at a position.
 */
public final class PathCraft {
    public static final String MOD_ID = "pathcraft";
    private static final String LEVELLEDWORLD = "levelledworld";
    private static final Logger LOGGER = LogUtils.getLogger();

    private final int contractVersion;
    private final String combatMathProvider;
    private ToIntBiFunction<ServerLevel, BlockPos> areaLevel;
    private BiFunction<ServerLevel, BlockPos, ?> areaBreakdown;

    /** combatMathProvider: the mod id sent as combat_math_provider, or null to send none. */
    public PathCraft(int contractVersion, String combatMathProvider) {
        this.contractVersion = contractVersion;
        this.combatMathProvider = combatMathProvider;
    }

    /** InterModEnqueue: tells LevelledWorld the contract version spoken here and, if set, who does the combat math. */
    public void enqueue() {
        InterModComms.sendTo(MOD_ID, LEVELLEDWORLD, "contract_version", () -> contractVersion);
        if (combatMathProvider != null) {
            InterModComms.sendTo(MOD_ID, LEVELLEDWORLD, "combat_math_provider", () -> combatMathProvider);
        }
    }

    /** InterModProcess: takes LevelledWorld's functions; bridges only when its contract version is ours. */
    @SuppressWarnings("unchecked")
    public void process() {
        Integer theirs = null;
        ToIntBiFunction<ServerLevel, BlockPos> level = null;
        BiFunction<ServerLevel, BlockPos, ?> breakdown = null;
        for (InterModComms.IMCMessage message : InterModComms.getMessages(MOD_ID).toList()) {
            if (!LEVELLEDWORLD.equals(message.senderModId())) continue;
            Object payload = message.messageSupplier().get();
            switch (message.method()) {
                case "contract_version" -> theirs = (Integer) payload;
                case "area_level" -> level = (ToIntBiFunction<ServerLevel, BlockPos>) payload;
                case "area_breakdown" -> breakdown = (BiFunction<ServerLevel, BlockPos, ?>) payload;
                default -> LOGGER.info("PathCraft: ignoring IMC '{}' from levelledworld", message.method());
            }
        }
        if (theirs == null || theirs != contractVersion) {
            LOGGER.warn("PathCraft: levelledworld speaks contract {}, PathCraft speaks {}; not bridging", theirs, contractVersion);
            level = null;
            breakdown = null;
        }
        areaLevel = level;
        areaBreakdown = breakdown;
        LOGGER.info("PathCraft: area_level {}, area_breakdown {}", level == null ? "absent" : "received",
                breakdown == null ? "absent" : "received");
    }

    /** LevelledWorld's area level at the position; empty when the function was not received. */
    public OptionalInt areaLevel(ServerLevel level, BlockPos pos) {
        return areaLevel == null ? OptionalInt.empty() : OptionalInt.of(areaLevel.applyAsInt(level, pos));
    }

    /** LevelledWorld's level breakdown at the position (must be a Map); empty when the function was not received. */
    public Optional<Map<?, ?>> areaBreakdown(ServerLevel level, BlockPos pos) {
        return areaBreakdown == null ? Optional.empty() : Optional.of((Map<?, ?>) areaBreakdown.apply(level, pos));
    }
}
