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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * PathCraft's end of the contract with LevelledWorld. Host (with --mods pathcraft): construct it with its mod bus, call
 * {@link #enqueue()} at InterModEnqueue and {@link #process()} at InterModProcess, then {@link #areaLevel} and
 * {@link #areaBreakdown} at a position. Like PathCraft, it registers the {@code pathcraft:character_level} attribute
 * for players and sets each player's character level at login.
 */
public final class PathCraft {
    public static final String MOD_ID = "pathcraft";
    private static final String LEVELLEDWORLD = "levelledworld";
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, MOD_ID);
    private static final RegistryObject<Attribute> CHARACTER_LEVEL = ATTRIBUTES.register("character_level",
            () -> new RangedAttribute("attribute.name.pathcraft.character_level", 1.0, 1.0, 1024.0).m_22084_(true));

    private final int contractVersion;
    private final String combatMathProvider;
    private final int characterLevel;
    private ToIntBiFunction<ServerLevel, BlockPos> areaLevel;
    private BiFunction<ServerLevel, BlockPos, ?> areaBreakdown;

    /**
     * combatMathProvider: the mod id sent as combat_math_provider, or null to send none; characterLevel: the level
     * every player gets at login.
     */
    public PathCraft(int contractVersion, String combatMathProvider, int characterLevel, IEventBus modBus) {
        this.contractVersion = contractVersion;
        this.combatMathProvider = combatMathProvider;
        this.characterLevel = characterLevel;
        ATTRIBUTES.register(modBus);
        modBus.addListener(PathCraft::addToPlayers);
        MinecraftForge.EVENT_BUS.addListener(this::onLogin);
    }

    private static void addToPlayers(EntityAttributeModificationEvent event) {
        event.add(EntityType.PLAYER, CHARACTER_LEVEL.get());
    }

    private void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        event.getEntity().m_21051_(CHARACTER_LEVEL.get()).m_22100_(characterLevel);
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
