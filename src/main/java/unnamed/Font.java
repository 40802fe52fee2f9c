package unnamed;

/**
 * An lcdui font with a current colour.
 */
public class Font {
    public Font(int size, boolean bold, boolean italic, int color, boolean proportional) { throw new UnsupportedOperationException("TODO"); }
    public int getHeight() { throw new UnsupportedOperationException("TODO"); }
    public int stringWidth(String s) { throw new UnsupportedOperationException("TODO"); }
    public void drawString(Graphics2 g, String s, int x, int y) { throw new UnsupportedOperationException("TODO"); }
    public void setColor(int argb) { throw new UnsupportedOperationException("TODO"); }
}
