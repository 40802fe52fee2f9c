/*
 * Stand-in for the JSR-179 location API (javax.microedition.location), which no registry serves.
 * It holds only what this program uses. This device has no positioning hardware.
 */
package javax.microedition.location;

/**
 * A position fix.
 */
public class Location {
    protected Location() {
    }

    public boolean isValid() {
        return false;
    }

    /**
     * Extra information in the given MIME type, such as "text/plain", or null.
     */
    public String getExtraInfo(String mimetype) {
        return null;
    }
}
