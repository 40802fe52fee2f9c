/*
 * Keeps the wrapped lines and height in step with the text and width. The constructor and setWidth
 * both go through setText, which rewraps and invalidates, and paint draws only the lines setText
 * made.
 */
package unnamed;

/**
 * Non-focusable text, wrapped to its width (or clipped to one line), drawn at (x, y) within the
 * item; without a font it is a thin line.
 */
public class TextLine extends Link {
    public int color;
    public String text;
    boolean wrap = true;
    private final int x;
    private final int y;
    private final Font font;
    private String[] lines;

    public TextLine(int x, int y, int width, Font font, String text) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.font = font;
        // Without a font the item is a rule, and its colour starts at 0.
        color = font == null ? 0 : font.color;
        setText(text);
    }

    public void setText(String text) {
        this.text = text;
        if (font == null) {
            // A fixed height of 3 leaves room for the rule drawn one pixel down.
            height = 3;
        } else {
            String s = text == null ? "" : text;
            // x insets both sides: width 100 with x 4 wraps to 92 pixels.
            int w = width - 2 * x;
            lines = wrap ? TextWrapper.wrap(font, s, w, Integer.MAX_VALUE, ScreenFactory.textHost)
                    : new String[] {TextWrapper.truncate(s, font, w, "...")};
            // y is a top offset counted in the height: 3 lines of a 12-pixel font with y 5 give
            // 41.
            height = y + lines.length * font.getHeight();
        }
        invalidate();
    }

    public void paint(Graphics2 g, int px, int py) {
        if (font == null) {
            g.g.setColor(color);
            g.g.drawLine(px + x, py + 1, px + width - x, py + 1);
            return;
        }
        // Applies this item's colour to the font before drawing, so a change to color shows on the
        // next paint.
        font.setColor(color);
        for (int i = 0; i < lines.length; i++) {
            font.drawString(g, lines[i], px + x, py + y + i * font.getHeight());
        }
    }

    void setWidth(int w) {
        // Rewraps only when the width actually changes.
        if (w != width) {
            width = w;
            setText(text);
        }
    }
}
