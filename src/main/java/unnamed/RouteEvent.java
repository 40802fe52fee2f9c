package unnamed;

/**
 * A data source that is a route to show on the route screen.
 */
public interface RouteEvent extends MapDataSource {
}
