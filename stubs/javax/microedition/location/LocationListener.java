/*
 * Stand-in for the JSR-179 location API (javax.microedition.location), which no registry serves.
 * It holds only what this program uses.
 */
package javax.microedition.location;

public interface LocationListener {
    void locationUpdated(LocationProvider provider, Location location);

    void providerStateChanged(LocationProvider provider, int newState);
}
