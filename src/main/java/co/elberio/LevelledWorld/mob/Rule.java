package co.elberio.LevelledWorld.mob;

import java.util.Locale;

/** The rule that produced a level; its id is stored as the sources compound's `rule` label. */
public enum Rule {
    /**
     * Ids are stored in NBT, so renaming a constant changes the label written to new mobs.
     */
    NATURAL, SPAWNER, MINION, INHERITED, BOSS, COMMAND;

    /** Lower-case name used as the `rule` label. */
    public String id() {
        // Locale.ROOT keeps the label independent of the default locale, such as Turkish dotted i.
        return name().toLowerCase(Locale.ROOT);
    }
}
