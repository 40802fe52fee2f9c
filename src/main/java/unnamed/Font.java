package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An lcdui font with a current colour. Private-use glyphs and control characters in the text are
 * measured and drawn by ScreenFactory.textHost.
 */
public class Font {
    final int size;
    private final boolean bold;
    private final boolean italic;
    private final boolean proportional;
    int color;
    private javax.microedition.lcdui.Font font;

    /**
     * size is 0 small, 1 medium or 2 large; color is ARGB.
     */
    public Font(int size, boolean bold, boolean italic, int color, boolean proportional) {
        this.size = size;
        this.bold = bold;
        this.italic = italic;
        this.color = color;
        this.proportional = proportional;
    }

    public int getHeight() {
        return get().getHeight();
    }

    public int stringWidth(String s) {
        return drawOrMeasure(null, s, 0, 0);
    }

    /**
     * Draws s with its top-left corner at (x, y) in the current colour.
     */
    public void drawString(Graphics2 g, String s, int x, int y) {
        drawOrMeasure(g, s, x, y);
    }

    public void setColor(int argb) {
        color = argb;
    }

    int charWidth(char c) {
        return get().charWidth(c);
    }

    /**
     * The same style step sizes smaller, at least small.
     */
    Font smaller(int step) {
        return new Font(Math.max(0, size - step), bold, italic, color, proportional);
    }

    static boolean isGlyph(char c) {
        return c < ' ' || c >= '\ue000' && c <= '\uf8ff';
    }

    /**
     * The lcdui font, fetched on first use.
     */
    private javax.microedition.lcdui.Font get() {
        if (font == null) {
            font = javax.microedition.lcdui.Font.getFont(
                    proportional ? javax.microedition.lcdui.Font.FACE_PROPORTIONAL : javax.microedition.lcdui.Font.FACE_MONOSPACE,
                    (bold ? javax.microedition.lcdui.Font.STYLE_BOLD : javax.microedition.lcdui.Font.STYLE_PLAIN)
                            | (italic ? javax.microedition.lcdui.Font.STYLE_ITALIC : javax.microedition.lcdui.Font.STYLE_PLAIN),
                    size == 0 ? javax.microedition.lcdui.Font.SIZE_SMALL
                            : size == 1 ? javax.microedition.lcdui.Font.SIZE_MEDIUM : javax.microedition.lcdui.Font.SIZE_LARGE);
        }
        return font;
    }

    /**
     * Measures s, drawing it too when g is given; returns the width.
     */
    private int drawOrMeasure(Graphics2 g, String s, int x, int y) {
        javax.microedition.lcdui.Font f = get();
        TextHost host = ScreenFactory.textHost;
        int x0 = x;
        int start = 0;
        if (g != null) {
            g.g.setFont(f);
            g.g.setColor(color);
        }
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || isGlyph(s.charAt(i))) {
                if (g != null && i > start) {
                    g.g.drawSubstring(s, start, i - start, x, y, Graphics.TOP | Graphics.LEFT);
                }
                x += f.substringWidth(s, start, i - start);
                if (i < s.length()) {
                    char c = s.charAt(i);
                    if (g != null) {
                        host.drawChar(c, g, x, y + (f.getHeight() - host.getCharHeight(c)) / 2);
                    }
                    x += host.getCharWidth(c);
                }
                start = i + 1;
            }
        }
        return x - x0;
    }
}
