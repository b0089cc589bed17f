/*
 * Turns the latest compass target packet into the Danger Compass needle, an item property computed
 * by angle(). With a fresh target the needle eases toward the target's bearing relative to the
 * holder's facing; otherwise it spins slowly with game time. rotation, velocity and lastTick are
 * static, so every compass drawn shares one needle state. Separately, a client tick handler puts
 * the colour-banded area number on the action bar while either hand holds the compass. register
 * must be called during client setup, where enqueueWork defers the property registration to the
 * main thread.
 */
package co.elberio.LevelledWorld.client;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldClientConfig;
import co.elberio.LevelledWorld.item.LevelledWorldItems;
import co.elberio.LevelledWorld.level.ConColor;
import co.elberio.LevelledWorld.net.AreaInfoPacket;
import co.elberio.LevelledWorld.net.ClientState;
import co.elberio.LevelledWorld.net.CompassTargetPacket;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Drives the Danger Compass needle and shows the area reading on the action bar while holding it. */
public final class CompassClient {
    /**
     * Needle position as a fraction of a full turn in [0, 1), kept between calls so the needle
     * eases instead of jumping.
     */
    private static double rotation;
    private static double velocity;
    /**
     * Game time of the last spring update; -1 matches no game time, so the first call always
     * updates.
     */
    private static long lastTick = -1;

    private CompassClient() {}

    public static void register(FMLClientSetupEvent event) {
        event.enqueueWork(() -> ItemProperties.register(LevelledWorldItems.DANGER_COMPASS.get(),
                Objects.requireNonNull(ResourceLocation.m_135820_("levelledworld:angle")), CompassClient::angle));
    }

    private static float angle(ItemStack stack, ClientLevel level, LivingEntity holder, int seed) {
        // With no living holder, the entity the stack is shown in is used instead.
        Entity entity = holder != null ? holder : stack.m_41609_();
        if (entity == null || level == null) return 0;
        CompassTargetPacket target = ClientState.compass;
        if (!target.fresh() || !target.hasTarget()) return wobble(level);
        // Bearing relative to the holder's yaw, as a fraction of a turn wrapped into [0, 1): a
        // target yaw of 90 and a holder yaw of 0 give 0.25.
        double direction = Mth.m_14109_((target.yawDegrees() - entity.m_5675_(1.0F)) / 360.0, 1.0);
        // Advances the spring at most once per game tick, however many times the property is read
        // in that tick.
        if (level.m_46467_() != lastTick) {
            lastTick = level.m_46467_();
            // Shortest signed gap in [-0.5, 0.5): a direction of 0.9 and a rotation of 0.1 give
            // frac(1.3) - 0.5 = -0.2, so the needle turns back across zero.
            double delta = Mth.m_14109_(direction - rotation + 0.5, 1.0) - 0.5;
            velocity += delta * 0.1;
            // Velocity gains a tenth of the gap, then keeps 80% of itself, which damps the
            // overshoot.
            velocity *= 0.8;
            rotation = Mth.m_14109_(rotation + velocity, 1.0);
        }
        return (float) rotation;
    }

    /** A slow spin while there is no target to point at. */
    private static float wobble(ClientLevel level) {
        // One full turn every 40 ticks.
        return (float) Mth.m_14109_(level.m_46467_() / 40.0, 1.0);
    }

    @Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID, value = Dist.CLIENT)
    public static final class Events {
        @SubscribeEvent
        public static void onTick(TickEvent.ClientTickEvent event) {
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            // Refreshes the reading only every tenth player tick.
            if (event.phase != TickEvent.Phase.END || player == null || player.f_19797_ % 10 != 0) return;
            if (!holdsCompass(player) || !ClientState.compass.fresh()) return;
            AreaInfoPacket info = ClientState.area;
            // A non-positive area means there is no reading to show.
            if (info.area() <= 0) return;
            int color = ConColor.of(info.area(), ViewerLevel.of(player))
                    .rgb(LevelledWorldClientConfig.PALETTE.get() == LevelledWorldClientConfig.Palette.COLORBLIND);
            mc.f_91065_.m_93063_(Component.m_237110_("levelledworld.hud.area", info.area())
                    .m_130948_(Style.f_131099_.m_178520_(color)), false);
        }
    }

    private static boolean holdsCompass(LocalPlayer player) {
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.m_21120_(hand).m_150930_(LevelledWorldItems.DANGER_COMPASS.get())) return true;
        }
        return false;
    }
}
