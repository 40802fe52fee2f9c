package unnamed;

/**
 * A navigation key (an lcdui game action) and whether it is held down.
 */
public class Key2 {
    public final int action;
    private final boolean held;

    public Key2(int action, boolean held) {
        this.action = action;
        this.held = held;
    }

    public boolean isHeld() {
        return this.held;
    }
}
