// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permission, and where feedback goes.
package net.minecraft.commands;

import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class CommandSourceStack {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    @Nullable
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                              String textName, MinecraftServer server, @Nullable Entity entity) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
    }

    /** Position the command runs at. */
    public Vec3 m_81371_() { return position; }

    /** Level the command runs in. */
    public ServerLevel m_81372_() { return level; }

    /** The server. */
    public MinecraftServer m_81377_() { return server; }

    /** hasPermission: the source's permission level is at least the given one. */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** sendSuccess: feedback to the source; with broadcast, also logged for the other operators as "[name: message]". */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        Component text = message.get();
        // Always delivered here, while Minecraft skips silent sources and sources that refuse
        // success messages; a broadcast only reaches the log here, not operators' chat.
        source.sendSystemMessage(text);
        if (broadcast) LOGGER.info("[{}: {}]", textName, text.getString());
    }

    /** sendFailure: an error message to the source. */
    public void m_81352_(Component message) {
        source.sendFailure(message);
    }

    @Nullable
    public Entity getEntity() { return entity; }
}
