// Stand-in for Xaero's Minimap's InfoDisplayCompiler: only what LevelledWorld and the stand-in host call.
package xaero.hud.minimap.info.render.compile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Collects the text lines shown under the minimap for one frame. */
public final class InfoDisplayCompiler {
    private final List<Component> lines = new ArrayList<>();

    public void addLine(Component line) {
        lines.add(line);
    }

    public List<Component> getLines() {
        return lines;
    }
}
