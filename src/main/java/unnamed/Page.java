package unnamed;

import java.util.Vector;

/**
 * A list of items with one focused item, at first the first clickable one added; drawn by a
 * Renderer. Indexes count every item.
 */
public class Page extends Link implements ItemContainer {
    private final Vector items = new Vector();
    Link focused;
    /** Set when an item asks for a repaint. */
    boolean dirty;
    String name;

    public Page(int width) {
        this.width = width;
    }

    public int size() {
        return items.size();
    }

    /**
     * The number of clickable items.
     */
    public int getLinkCount() {
        int n = 0;
        for (int i = 0; i < size(); i++) {
            if (getItem(i).clickable) {
                n++;
            }
        }
        return n;
    }

    public void addItem(Link item) {
        items.addElement(item);
        if (focused == null && item.clickable) {
            focused = item;
        }
        item.page = this;
        item.setWidth(width);
        height += item.height;
        dirty = true;
    }

    public void removeItem(int index) {
        Link item = getItem(index);
        items.removeElementAt(index);
        if (item == focused) {
            focused = null;
        }
        height -= item.height;
        dirty = true;
    }

    public void removeLink(Link item) {
        int i = indexOf(item);
        if (i != -1) {
            removeItem(i);
        }
    }

    /**
     * The item at index, or null past the end.
     */
    public Link getItem(int index) {
        return index < items.size() ? (Link) items.elementAt(index) : null;
    }

    public int indexOf(Link item) {
        return items.indexOf(item);
    }

    /**
     * Whether the item is a form control.
     */
    public boolean isInput(Link item) {
        return item instanceof CheckItem;
    }

    public Link getFocusedItem() {
        return focused;
    }

    /**
     * Focuses the item, or the first clickable one after it when it is not clickable; an item not
     * on the page leaves nothing focused.
     */
    public void setFocus(Link item) {
        focused = null;
        for (int i = indexOf(item); i != -1 && i < size() && focused == null; i++) {
            if (getItem(i).clickable) {
                focused = getItem(i);
            }
        }
    }

    public void setSelectedIndex(int index) {
        setFocus(getItem(index));
    }

    public void focusFirst() {
        if (size() > 0) {
            setFocus(getItem(0));
        }
    }

    /**
     * Up and down (types 1, 2) move the focus: -1 when it moved, -2 when it could not. Other keys
     * go to the focused item; a key of type 9 the focused item ignores is offered to the other
     * links, for their shortcuts.
     */
    public int handleEvent(KeyEvent e) {
        if (e.type == 1 || e.type == 2) {
            Link next = neighbour(e.type == 2);
            if (next == null) {
                return -2;
            }
            focused = next;
            return -1;
        }
        int result = focused == null ? -1 : focused.handleKey(e);
        for (int i = 0; result == -1 && e.type == 9 && i < size(); i++) {
            Link item = getItem(i);
            if (item.clickable && item != focused) {
                result = item.handleKey(e);
            }
        }
        return result;
    }

    /**
     * Lays every item out at the page width and sums their heights.
     */
    public void layout() {
        height = 0;
        for (int i = 0; i < size(); i++) {
            Link item = getItem(i);
            item.setWidth(width);
            height += item.height;
        }
    }

    public int getCanvasHeight() {
        return ScreenFactory.screenHeight;
    }

    /**
     * Draws the items stacked from (x, y), skipping those outside the clip.
     */
    public void paint(Graphics2 g, int x, int y) {
        int top = g.getClipY();
        int bottom = top + g.getClipH();
        for (int i = 0; i < size() && y < bottom; i++) {
            Link item = getItem(i);
            if (y + item.height > top) {
                item.paint(g, x, y);
            }
            y += item.height;
        }
    }

    void setWidth(int w) {
        width = w;
        layout();
    }

    /**
     * The offset of the item at index from the top of the page.
     */
    int top(int index) {
        int y = 0;
        for (int i = 0; i < index; i++) {
            y += getItem(i).height;
        }
        return y;
    }

    /**
     * The clickable item after (or before) the focused one, or null.
     */
    Link neighbour(boolean down) {
        int step = down ? 1 : -1;
        int i = focused == null ? (down ? -1 : size()) : indexOf(focused);
        for (i += step; i >= 0 && i < size(); i += step) {
            if (getItem(i).clickable) {
                return getItem(i);
            }
        }
        return null;
    }
}
