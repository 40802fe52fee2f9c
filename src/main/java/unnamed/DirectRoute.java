package unnamed;

/**
 * A route with a single itinerary, opened directly.
 */
public class DirectRoute extends Place implements RouteEvent {
}
