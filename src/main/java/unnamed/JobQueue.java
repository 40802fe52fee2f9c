package unnamed;

/**
 * Shows the chosen itinerary on the map.
 */
public class JobQueue extends RouteListener {
    private final MapController map;
    private Route route;

    public JobQueue(MapController map) {
        this.map = map;
    }

    /**
     * Highlights the route on the map and keeps it; null clears both.
     */
    public void showRoute(Route route) {
        this.route = route;
        map.setHighlight(route);
    }

    public boolean keepsRoute() {
        return route != null;
    }
}
