package unnamed;

/**
 * A ticker for long text, the splash painter, and a parsed directions step.
 */
public class TextScroller {
    public TextScroller(Font font, String text, int width, int color) { throw new UnsupportedOperationException("TODO"); }
    public TextScroller(MapCanvas canvas) { throw new UnsupportedOperationException("TODO"); }
    public void reset() { throw new UnsupportedOperationException("TODO"); }
    public void paint(Graphics2 g, int x, int y) { throw new UnsupportedOperationException("TODO"); }
    public void draw(Graphics2 g) { throw new UnsupportedOperationException("TODO"); }
    public void showError(Exception e) { throw new UnsupportedOperationException("TODO"); }
    public void updateView() { throw new UnsupportedOperationException("TODO"); }
    public void advance() { throw new UnsupportedOperationException("TODO"); }
    public static TextScroller parse(String xml) { throw new UnsupportedOperationException("TODO"); }
    public Answer convert(AppConfig step) { throw new UnsupportedOperationException("TODO"); }
    public String getText() { throw new UnsupportedOperationException("TODO"); }
}
