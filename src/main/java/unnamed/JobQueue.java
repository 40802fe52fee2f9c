package unnamed;

/**
 * Shows the chosen itinerary on the map.
 */
public class JobQueue extends RouteListener {
    public JobQueue(MapController map) { throw new UnsupportedOperationException("TODO"); }
    public void showRoute(Route route) { throw new UnsupportedOperationException("TODO"); }
    public boolean keepsRoute() { throw new UnsupportedOperationException("TODO"); }
}
