/*
 * Stand-in for the JSR-179 location API (javax.microedition.location), which no registry serves.
 * It holds only what this program uses. This device has no positioning hardware, so no location
 * has ever been known.
 */
package javax.microedition.location;

public abstract class LocationProvider {
    public static final int AVAILABLE = 1;
    public static final int TEMPORARILY_UNAVAILABLE = 2;
    public static final int OUT_OF_SERVICE = 3;

    protected LocationProvider() {
    }

    public static Location getLastKnownLocation() {
        return null;
    }
}
