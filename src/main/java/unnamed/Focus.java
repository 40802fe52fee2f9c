package unnamed;

/**
 * The marker drawn before the selected line.
 */
public class Focus {
    public Focus(Style style) { throw new UnsupportedOperationException("TODO"); }
    public boolean isActive() { throw new UnsupportedOperationException("TODO"); }
    public void paint(Graphics2 g, int x, int y) { throw new UnsupportedOperationException("TODO"); }
    public int getWidth() { throw new UnsupportedOperationException("TODO"); }
}
