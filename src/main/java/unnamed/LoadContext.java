package unnamed;

/**
 * What a saved route is read back into.
 */
public interface LoadContext {
}
