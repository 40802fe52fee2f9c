package unnamed;

/**
 * A route with alternatives in either direction.
 */
public class MultiRoute extends Place implements RouteEvent {
    public Route createVariant() { throw new UnsupportedOperationException("TODO"); }
}
