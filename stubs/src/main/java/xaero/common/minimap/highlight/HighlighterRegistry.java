// Stand-in for Xaero's Minimap's HighlighterRegistry: only what LevelledWorld and the stand-in host call.
package xaero.common.minimap.highlight;

import java.util.List;

/** The minimap's highlighters, drawn in list order. LevelledWorld replaces {@code highlighters} by reflection. */
public final class HighlighterRegistry {
    private List<AbstractHighlighter> highlighters = List.of();

    public List<AbstractHighlighter> getHighlighters() {
        return highlighters;
    }
}
