package unnamed;

/**
 * A route as the server placed it: final or not, stale, and its loading stage.
 */
public class Place extends Route {
    public boolean isStale;
    public int stage;

    public boolean isFinal() { throw new UnsupportedOperationException("TODO"); }
}
