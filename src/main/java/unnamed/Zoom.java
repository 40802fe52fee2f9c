package unnamed;

/**
 * A zoom level; one shared instance per level.
 */
public class Zoom {
    public final int level;
    public static final int LEVELS = 18;
    /** The width of the world in pixels at this level. */
    public final int size;
    private static final Zoom[] all = new Zoom[LEVELS];

    static {
        for (int i = 0; i < LEVELS; i++) {
            all[i] = new Zoom(i);
        }
    }

    private Zoom(int level) {
        this.level = level;
        this.size = 256 << level;
    }

    /**
     * The instance of that level, or null outside 0..LEVELS-1.
     */
    public static Zoom fromLevel(int level) {
        return level < 0 || level >= LEVELS ? null : all[level];
    }

    /**
     * The next coarser level, or null at level 0.
     */
    public Zoom zoomOut() {
        return fromLevel(level - 1);
    }

    public String toString() {
        return "z" + level;
    }
}
