package unnamed;

/**
 * A text component on a page.
 */
public abstract class ComponentBase extends Link {
    public String text;
    public Font font;
    public int offsetX;

    public ComponentBase(int x, int y, int pos, int lineHeight, int px, int h, Font f) { throw new UnsupportedOperationException("TODO"); }
    public static int getPaddingY() { throw new UnsupportedOperationException("TODO"); }
    public boolean isSelected() { throw new UnsupportedOperationException("TODO"); }
    public void clearState() { throw new UnsupportedOperationException("TODO"); }
    public void invalidate() { throw new UnsupportedOperationException("TODO"); }
    public void refresh(boolean recalc) { throw new UnsupportedOperationException("TODO"); }
    public int getInnerWidth() { throw new UnsupportedOperationException("TODO"); }
    public int getAvailableWidth(int line) { throw new UnsupportedOperationException("TODO"); }
    public void setContentHeight(int height) { throw new UnsupportedOperationException("TODO"); }
    public void tick(int steps) { throw new UnsupportedOperationException("TODO"); }
    public abstract void updateHeight(boolean recalc);
}
