package unnamed;

/**
 * A text component on a page.
 */
public abstract class ComponentBase extends Link {
    public String text;
    public Font font;
    /** The left indent of the text. */
    public int offsetX;
    private final int minHeight;
    private int available;

    /**
     * indent is the text indent, lineHeight the height of one line with its padding and minHeight
     * the least height; the item starts as wide as the screen until its page lays it out.
     */
    public ComponentBase(int indent, int y, int pos, int lineHeight, int minHeight, int h, Font font) {
        offsetX = indent;
        height = lineHeight;
        this.minHeight = minHeight;
        this.font = font;
        width = available = ScreenFactory.screenWidth;
    }

    /**
     * The space above and below the text.
     */
    public static int getPaddingY() {
        return 2;
    }

    /**
     * Takes the page's focus, as when the item's shortcut key is pressed.
     */
    public void clearState() {
        if (page != null) {
            page.setFocus(this);
        }
    }

    /**
     * The content changed; with recalc the page lays its items out again.
     */
    public void refresh(boolean recalc) {
        if (recalc && page != null) {
            page.layout();
        }
        invalidate();
    }

    /**
     * The width the text may take, between the indent and the right margin.
     */
    public int getInnerWidth() {
        return available - offsetX - 4;
    }

    /**
     * The width for a line of text; every line has the inner width.
     */
    public int getAvailableWidth(int line) {
        return getInnerWidth();
    }

    public void setContentHeight(int height) {
        this.height = Math.max(height, minHeight);
    }

    /**
     * Rewraps the text when the width w differs from the current one.
     */
    public abstract void resizeCheck(int x, int w);

    /**
     * Called on each timer tick while the item is focused.
     */
    public abstract void tick(int steps);

    public abstract void updateHeight(boolean recalc);

    void setWidth(int w) {
        if (w != width) {
            available = w;
            resizeCheck(offsetX, w);
            width = w;
            updateHeight(isSelected());
        }
    }
}
