/*
 * A map data source that can also supply a Route.
 */
package unnamed;

public interface ListingEvent extends MapDataSource {
    Route getRoute();
}
