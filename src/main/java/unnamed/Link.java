package unnamed;

/**
 * An item on a Page. Focusable items are clickable.
 */
public class Link {
    public boolean clickable;
    public int width;
    public int height;
    Page page;

    /**
     * Draws the item with its top-left corner at (x, y); a plain link is blank space.
     */
    public void paint(Graphics2 g, int x, int y) {
    }

    /**
     * Select on the focused item activates it (-3); anything else does nothing (-1).
     */
    public int handleKey(KeyEvent e) {
        return e.type == 7 && isSelected() ? -3 : -1;
    }

    /**
     * Whether this is its page's focused item.
     */
    public boolean isSelected() {
        return page != null && page.focused == this;
    }

    /**
     * Asks for the page to be painted again.
     */
    public void invalidate() {
        if (page != null) {
            page.dirty = true;
        }
    }

    /**
     * Lays the item out at the width of its page.
     */
    void setWidth(int w) {
        width = w;
    }
}
