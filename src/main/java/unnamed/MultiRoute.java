package unnamed;

/**
 * A route with alternatives in either direction.
 */
public class MultiRoute extends Place implements RouteEvent {
    /**
     * A new route asking for the next alternative: the same endpoints, requested options and
     * preferences, with no itineraries yet.
     */
    public Route createVariant() {
        MultiRoute variant = new MultiRoute();
        variant.origin = origin;
        variant.destination = destination;
        variant.requestedOptions = requestedOptions;
        variant.preferences = preferences;
        return variant;
    }
}
