package unnamed;

public class TextLine extends Link {
    public int color;
    public String text;

    public TextLine(int x, int y, int width, Font font, String text) { throw new UnsupportedOperationException("TODO"); }
    public void setText(String text) { throw new UnsupportedOperationException("TODO"); }
}
