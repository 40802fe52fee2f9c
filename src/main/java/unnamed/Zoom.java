package unnamed;

/**
 * A zoom level; one shared instance per level.
 */
public class Zoom {
    public final int level;
    public static final int LEVELS = 18;
    public final int size;

    private Zoom(int level) { throw new UnsupportedOperationException("TODO"); }
    public static Zoom fromLevel(int level) { throw new UnsupportedOperationException("TODO"); }
    public Zoom zoomOut() { throw new UnsupportedOperationException("TODO"); }
}
