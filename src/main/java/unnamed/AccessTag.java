package unnamed;

/**
 * Tags a location listener registration; ActionTask only names it.
 */
public interface AccessTag {
}
