package unnamed;

/**
 * An item on a Page. Focusable items are clickable.
 */
public class Link {
    public boolean clickable;
    public int width;
    public int height;

    public void paint(Graphics2 g, int x, int y) {
        throw new UnsupportedOperationException("TODO");
    }

    public int handleKey(KeyEvent e) {
        throw new UnsupportedOperationException("TODO");
    }
}
