// Stand-in for Minecraft's Minecraft client: player, level, options, HUD, font, servers, window and camera, only what LevelledWorld and the stand-in host call.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;

import org.jetbrains.annotations.Nullable;

/**
 * One process is server and client at once: the client level shows the server player's level and the local
 * player mirrors the server player. The host logs in, ticks, renders and logs out through the plain methods below.
 */
public class Minecraft {
    /** Name tags are drawn for entities this close to the camera. */
    public static final double NAME_TAG_RANGE = 64.0;

    private static Minecraft instance;

    @Nullable
    public LocalPlayer f_91074_;
    @Nullable
    public ClientLevel f_91073_;
    public final Options f_91066_ = new Options();
    public final Gui f_91065_;
    public final Font f_91062_ = new Font();
    public final File f_91069_;
    /** The open menu, null while playing. */
    @Nullable
    public Screen f_91080_;
    /** The entity under the crosshair. */
    @Nullable
    public Entity f_91076_;
    /**
     * Fixed size and GUI scale here; Minecraft's window follows the actual screen and the GUI
     * scale option.
     */
    private final Window window = new Window(854, 480, 2.0);
    private final Camera camera = new Camera();
    @Nullable
    private MinecraftServer singleplayerServer;

    /** The client, with its game directory (where per-world client files go). */
    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        this.f_91065_ = new ForgeGui(this);
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Whether name tags are drawn: not while the HUD is hidden. */
    public static boolean m_91404_() {
        return instance != null && !instance.f_91066_.f_92062_;
    }

    /** The integrated server in single player, else null. */
    @Nullable
    public MinecraftServer m_91092_() {
        return singleplayerServer;
    }

    /** The server-list entry of the multiplayer server joined; the host only plays single player, so null. */
    @Nullable
    public ServerData m_91089_() {
        return null;
    }

    public Window m_91268_() {
        return window;
    }

    /** The entity the camera views from: the player. */
    @Nullable
    public Entity m_91288_() {
        // Always the local player here, while Minecraft's camera entity can be another entity, as
        // when spectating.
        return f_91074_;
    }

    /** The camera, following the camera entity. */
    public Camera camera() {
        camera.setEntity(m_91288_());
        return camera;
    }

    /* ------------------------------------------------------------------ host: joining and leaving */

    /** Joins the integrated server as its player (ClientPlayerNetworkEvent.LoggingIn). */
    public void loginSingleplayer(ServerPlayer player) {
        if (f_91074_ != null) {
            logout();
        }
        singleplayerServer = player.getServer();
        f_91073_ = new ClientLevel(player.m_284548_());
        f_91074_ = new LocalPlayer(f_91073_, player);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** Leaves the world (ClientPlayerNetworkEvent.LoggingOut); no-op when not in one. */
    public void logout() {
        if (f_91074_ == null) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        f_91074_ = null;
        f_91073_ = null;
        f_91076_ = null;
        singleplayerServer = null;
    }

    /* ------------------------------------------------------------------ host: ticking and drawing */

    /** One client tick: ClientTickEvent START, the player follows its server player (and its dimension), HUD timers, then END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) {
            ServerLevel now = f_91074_.serverPlayer().m_284548_();
            if (f_91073_ == null || f_91073_.serverLevel() != now) {
                f_91073_ = new ClientLevel(now);
                f_91074_.setLevel(f_91073_);
            }
            f_91074_.clientTick();
        }
        f_91065_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Draws the HUD (titles, action bar, then the registered overlays) at the window's GUI size. */
    public void renderGui(GuiGraphics graphics, float partialTick) {
        f_91065_.render(graphics, partialTick, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /**
     * Posts RenderNameTagEvent for every other entity within range of the camera and records the tags drawn:
     * ALLOW draws, DENY hides, DEFAULT draws for players and custom-named entities.
     */
    public void renderNameTags(GuiGraphics graphics) {
        Entity viewer = m_91288_();
        if (f_91073_ == null || viewer == null) {
            return;
        }
        Entity self = f_91074_ == null ? null : f_91074_.serverPlayer();
        for (Entity entity : f_91073_.m_8583_()) {
            if (entity == viewer || entity == self || entity.m_20280_(viewer) > NAME_TAG_RANGE * NAME_TAG_RANGE) {
                continue;
            }
            RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.m_5446_());
            MinecraftForge.EVENT_BUS.post(event);
            boolean shown = event.getResult() == Event.Result.ALLOW || event.getResult() == Event.Result.DEFAULT
                    && m_91404_() && (entity instanceof Player || entity.m_8077_());
            if (shown) {
                graphics.nameTag(entity, event.getContent());
            }
        }
    }
}
