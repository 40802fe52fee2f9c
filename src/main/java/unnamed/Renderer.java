package unnamed;

/**
 * A scrolling viewport that shows one Page.
 */
public class Renderer {
    public int width;
    public int height;

    public void setPage(Page page) { throw new UnsupportedOperationException("TODO"); }
    public Page getContent() { throw new UnsupportedOperationException("TODO"); }
    public void paint(Graphics2 g, int x, int y) { throw new UnsupportedOperationException("TODO"); }
    public int handleKey(Key2 key) { throw new UnsupportedOperationException("TODO"); }
    public int handleEvent(KeyEvent e) { throw new UnsupportedOperationException("TODO"); }
    public boolean tick() { throw new UnsupportedOperationException("TODO"); }
}
