// Stand-in for Minecraft's Util: the background executor (one daemon thread, tasks run in submission order).
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.mojang.logging.LogUtils;

public final class Util {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (RuntimeException | Error e) {
                LogUtils.getLogger().error("Background task failed", e);
            }
        }, "Worker-Main");
        thread.setDaemon(true);
        return thread;
    });

    private Util() {}

    public static ExecutorService m_183991_() {
        return BACKGROUND;
    }
}
