package unnamed;

/**
 * Receives the itinerary chosen on the route screen.
 */
public abstract class RouteListener {
    public abstract void showRoute(Route route);

    public abstract boolean keepsRoute();

    public static void report(String action) {
        Log.write((short) 4, "r", action);
    }
}
