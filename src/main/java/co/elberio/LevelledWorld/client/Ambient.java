package co.elberio.LevelledWorld.client;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldClientConfig;
import co.elberio.LevelledWorld.field.PocketKind;
import co.elberio.LevelledWorld.level.AmbientCues;
import co.elberio.LevelledWorld.net.AreaInfoPacket;
import co.elberio.LevelledWorld.net.ClientState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ambient effects for the current area: drifting particles around the player, a fog tint and a change in fog
 * distance. All of it is driven by {@link AmbientCues}' strengths, so every effect ramps in and fades out,
 * and each part can be turned off from the client config.
 */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID, value = Dist.CLIENT)
public final class Ambient {

    /**
     * One shared cue state, advanced only by the client tick; the fog handlers read it without
     * advancing it.
     */
    private static final AmbientCues CUES = new AmbientCues();

    /** The colour the fog is pulled toward at full strength, by kind ordinal. */
    private static final float[][] TINT = {{0.62f, 0.28f, 0.14f}, {0.30f, 0.20f, 0.20f}, {0.80f, 0.86f, 0.96f}};
    /** How hard each kind pulls the fog toward its tint at full strength. */
    private static final float[] PULL = {0.55f, 0.55f, 0.25f};
    /** How much each kind scales the fog planes at full strength (negative brings them in, positive pushes them out). */
    private static final double[] REACH = {-0.25, -0.4, 0.20};

    private Ambient() {}

    /** Updates the cues from the latest area info and drifts particles around the player. */
    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Runs once per client tick, at the end phase, and only with a player and a level.
        if (event.phase != TickEvent.Phase.END || player == null || mc.f_91073_ == null) return;

        AreaInfoPacket info = ClientState.area;
        PocketKind[] kinds = PocketKind.values();
        // An out-of-range kind index falls back to NEUTRAL instead of throwing.
        PocketKind pocket = (info.kind() >= 0 && info.kind() < kinds.length) ? kinds[info.kind()] : PocketKind.NEUTRAL;
        // With no area (0 or below), null is passed so the cues can fade out instead of stopping
        // abruptly.
        CUES.tick(info.area() > 0 ? AmbientCues.kindOf(pocket, info.offset()) : null,
                AmbientCues.targetStrength(info.offset()));

        double intensity = LevelledWorldClientConfig.AMBIENT_INTENSITY.get();
        // The cues are advanced before this check, so fog keeps ramping even with particles off.
        if (!LevelledWorldClientConfig.AMBIENT_PARTICLES.get() || intensity <= 0.0) return;
        // Skip when particles are set to minimal.
        if (mc.f_91066_.m_231929_().m_231551_() == ParticleStatus.MINIMAL) return;

        RandomSource rnd = mc.f_91073_.f_46441_;
        // Ember and ash share one particle type; one of them at full strength with intensity 1
        // gives 5 per tick.
        drift(mc, rnd, player, ParticleTypes.f_123783_, 5.0 * (CUES.strength(AmbientCues.Kind.EMBER) + CUES.strength(AmbientCues.Kind.ASH)) * intensity);
        drift(mc, rnd, player, ParticleTypes.f_123790_, 0.6 * CUES.strength(AmbientCues.Kind.CLEAR) * intensity);
    }

    /** A per-tick fraction spawns that many particles, the remainder as a chance of one. */
    private static void drift(Minecraft mc, RandomSource rnd, LocalPlayer player, SimpleParticleType type,
                              double perTick) {
        // A rate of 2.3 gives 2 particles plus a 30% chance of a third; 0.6 gives a 60% chance of
        // one.
        int count = (int) perTick + (rnd.m_188500_() < perTick - (int) perTick ? 1 : 0);
        for (int i = 0; i < count; i++) {
            // Spawned in a 24-block-wide box centred on the player, from 2 below to 8 above.
            mc.f_91073_.m_7106_(type,
                    player.m_20185_() + (rnd.m_188500_() - 0.5) * 24.0,
                    player.m_20186_() - 2.0 + rnd.m_188500_() * 10.0,
                    player.m_20189_() + (rnd.m_188500_() - 0.5) * 24.0,
                    0.02 + rnd.m_188500_() * 0.02, -0.02, (rnd.m_188500_() - 0.5) * 0.02);
        }
    }

    /** Pull the fog colour toward each active kind's tint, in proportion to its strength. */
    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        double intensity = LevelledWorldClientConfig.AMBIENT_INTENSITY.get();
        if (!LevelledWorldClientConfig.AMBIENT_FOG.get() || intensity <= 0.0) return;
        float r = event.getRed(), g = event.getGreen(), b = event.getBlue();
        for (AmbientCues.Kind kind : AmbientCues.Kind.values()) {
            // Kinds blend in turn, each from the colour the previous left. With red at 0.5, an
            // ember pull of 0.55 gives 0.5 + 0.12 * 0.55 = 0.566.
            float pull = (float) (PULL[kind.ordinal()] * CUES.strength(kind) * intensity);
            if (pull <= 0.0f) continue;
            float[] tint = TINT[kind.ordinal()];
            r += (tint[0] - r) * pull;
            g += (tint[1] - g) * pull;
            b += (tint[2] - b) * pull;
        }
        event.setRed(r);
        event.setGreen(g);
        event.setBlue(b);
    }

    /**
     * Bring the fog in on the zones that should feel close (embers, ash) and push it back on the open (clear),
     * by scaling the near and far planes. Only the plain terrain fog is touched, and only when not blinded.
     */
    @SubscribeEvent
    public static void onFogRender(ViewportEvent.RenderFog event) {
        double intensity = LevelledWorldClientConfig.AMBIENT_INTENSITY.get();
        if (!LevelledWorldClientConfig.AMBIENT_FOG.get() || intensity <= 0.0) return;
        if (event.getType() != FogType.NONE || event.getMode() != FogRenderer.FogMode.FOG_TERRAIN) return;
        if (event.getCamera().m_90592_() instanceof LivingEntity living && living.m_21023_(MobEffects.f_19610_)) return;
        double scale = 1.0;
        for (AmbientCues.Kind kind : AmbientCues.Kind.values()) {
            // Offsets add up: a full-strength ember cue at intensity 1 gives 1 - 0.25 = 0.75.
            scale += REACH[kind.ordinal()] * CUES.strength(kind) * intensity;
        }
        // A near-unity scale leaves the event uncancelled, keeping the default fog.
        if (Math.abs(scale - 1.0) <= 0.001) return;
        event.setNearPlaneDistance((float) (event.getNearPlaneDistance() * scale));
        event.setFarPlaneDistance((float) (event.getFarPlaneDistance() * scale));
        // Cancelling is what makes the new plane distances take effect.
        event.setCanceled(true);
    }
}
