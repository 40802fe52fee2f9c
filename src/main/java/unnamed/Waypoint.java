package unnamed;

/**
 * A place given by a link: its point, title and kind (0 is the current location).
 */
public class Waypoint {
    public final Projection point;
    public final String title;
    public final byte kind;

    public Waypoint(Projection point, String title, byte kind) {
        this.point = point;
        this.title = title;
        this.kind = kind;
    }
}
