package unnamed;

/**
 * Drops data it can load again, when Registry releases memory.
 */
public interface CommandListener2 {
    void clearData();
}
