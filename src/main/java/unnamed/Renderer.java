package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * A scrolling viewport that shows one Page.
 */
public class Renderer {
    public int width;
    public int height;
    private final boolean scrollBar;
    private Page page;
    private int scroll;
    private Link shown;

    Renderer(int width, int height, boolean scrollBar) {
        this.width = width;
        this.height = height;
        this.scrollBar = scrollBar;
    }

    public void setPage(Page page) {
        this.page = page;
        scroll = 0;
        shown = null;
    }

    public Page getContent() {
        return page;
    }

    /**
     * Draws the visible part of the page at (x, y), scrolled to a newly focused item.
     */
    public void paint(Graphics2 g, int x, int y) {
        Link focused = page.getFocusedItem();
        if (focused != shown) {
            reveal(focused);
        }
        int total = page.top(page.size());
        scroll = Math.max(0, Math.min(scroll, total - height));
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipW();
        int ch = g.getClipH();
        g.setClip(x, y, width, height);
        page.paint(g, x, y - scroll);
        if (scrollBar && total > height) {
            g.g.setColor(0x808080);
            g.g.fillRect(x + width - 3, y + scroll * height / total, 2, height * height / total);
        }
        g.restoreClip(cx, cy, cw, ch);
    }

    /**
     * UP and DOWN focus the previous or next clickable item when a step of a quarter of the
     * viewport brings it into view, else scroll by that step: -1 after moving or scrolling, -2
     * when neither is possible. Other keys give the focused item's result.
     */
    public int handleKey(Key2 key) {
        boolean down = key.action == Canvas.DOWN;
        if (!down && key.action != Canvas.UP) {
            Link focused = page.getFocusedItem();
            return focused instanceof TextItem ? ((TextItem) focused).keyStateResult(key) : -1;
        }
        Link next = page.neighbour(down);
        int target = Math.max(0, Math.min(scroll + (down ? height : -height) / 4, page.top(page.size()) - height));
        if (next != null) {
            int top = page.top(page.indexOf(next));
            if (down ? top < target + height : top + next.height > target) {
                page.focused = next;
                reveal(next);
                return -1;
            }
        }
        if (target == scroll) {
            return -2;
        }
        scroll = target;
        return -1;
    }

    public int handleEvent(KeyEvent e) {
        return page.handleEvent(e);
    }

    /**
     * Ticks the focused item; true when the page asked for a repaint since the last tick.
     */
    public boolean tick() {
        Link focused = page.getFocusedItem();
        if (focused instanceof ComponentBase) {
            ((ComponentBase) focused).tick(1);
        }
        boolean dirty = page.dirty;
        page.dirty = false;
        return dirty;
    }

    /**
     * Scrolls just enough to show the item.
     */
    private void reveal(Link item) {
        shown = item;
        if (item != null) {
            int top = page.top(page.indexOf(item));
            scroll = Math.min(top, Math.max(scroll, top + item.height - height));
        }
    }
}
