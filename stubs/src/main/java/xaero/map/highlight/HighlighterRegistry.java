// Stand-in for Xaero's World Map's HighlighterRegistry: only what LevelledWorld and the stand-in host call.
package xaero.map.highlight;

import java.util.List;

/** The World Map's highlighters, drawn in list order. LevelledWorld replaces {@code highlighters} by reflection. */
public final class HighlighterRegistry {
    /**
     * Starts as a fixed empty list, and this stub offers no way to add to it, unlike Xaero's World
     * Map, whose registry gathers the highlighters that mods register with it.
     */
    private List<AbstractHighlighter> highlighters = List.of();

    public List<AbstractHighlighter> getHighlighters() {
        return highlighters;
    }
}
