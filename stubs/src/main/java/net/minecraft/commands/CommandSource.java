// Stand-in for Minecraft's CommandSource: where a command's feedback goes (the host prints it).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);

    /** A failure message (red in game); plain sinks treat it as any other message. */
    default void sendFailure(Component message) {
        sendSystemMessage(message);
    }
}
