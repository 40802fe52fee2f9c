package unnamed;

/**
 * A list of items with one focused item; drawn by a Renderer.
 */
public class Page extends Link implements ItemContainer {
    public Page(int width) { throw new UnsupportedOperationException("TODO"); }
    public int size() { throw new UnsupportedOperationException("TODO"); }
    public int getLinkCount() { throw new UnsupportedOperationException("TODO"); }
    public void addItem(Link item) { throw new UnsupportedOperationException("TODO"); }
    public void removeItem(int index) { throw new UnsupportedOperationException("TODO"); }
    public void removeLink(Link item) { throw new UnsupportedOperationException("TODO"); }
    public Link getItem(int index) { throw new UnsupportedOperationException("TODO"); }
    public int indexOf(Link item) { throw new UnsupportedOperationException("TODO"); }
    public boolean isInput(Link item) { throw new UnsupportedOperationException("TODO"); }
    public Link getFocusedItem() { throw new UnsupportedOperationException("TODO"); }
    public void setFocus(Link item) { throw new UnsupportedOperationException("TODO"); }
    public void setSelectedIndex(int index) { throw new UnsupportedOperationException("TODO"); }
    public void focusFirst() { throw new UnsupportedOperationException("TODO"); }
    public int handleEvent(KeyEvent e) { throw new UnsupportedOperationException("TODO"); }
    public void layout() { throw new UnsupportedOperationException("TODO"); }
    public int getCanvasHeight() { throw new UnsupportedOperationException("TODO"); }
}
