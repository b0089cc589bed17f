package co.elberio.LevelledWorld.field;

/**
 * A generated region name made of two component keys.
 * The field layer carries keys only, never formatted text.
 *
 * @param prefixKey component key of the first name part
 * @param suffixKey component key of the second name part
 */
public record RegionName(String prefixKey, String suffixKey) {
}
