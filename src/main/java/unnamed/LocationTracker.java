package unnamed;

import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;

/**
 * Keeps the device's location for the location session.
 */
public class LocationTracker {
    private Location location;
    private boolean available;

    /**
     * Takes the last location the device knows; there is GPS when it gave one.
     */
    public void start() {
        location = LocationProvider.getLastKnownLocation();
        available = location != null;
    }

    public static void onProviderUnavailable(LocationTracker tracker) {
        tracker.available = false;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean hasFix() {
        return available && location.isValid();
    }

    /**
     * The location as text, or null without a fix.
     */
    public String getText() {
        return hasFix() ? location.getExtraInfo("text/plain") : null;
    }
}
