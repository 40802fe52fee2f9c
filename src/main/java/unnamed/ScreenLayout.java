/*
 * A Layout that adds only a fixed height, set once at construction.
 */
package unnamed;

public class ScreenLayout extends Layout {
    public final int height;

    public ScreenLayout(int height) {
        this.height = height;
    }
}
