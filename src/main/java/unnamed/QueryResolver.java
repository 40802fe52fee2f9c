/*
 * A map data source that can also supply a route.
 */
package unnamed;

public interface QueryResolver extends MapDataSource {
    Route getRoute();
}
