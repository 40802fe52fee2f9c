package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Builds renderers and draws screen-level glyphs: as a TextHost it draws the private-use glyphs
 * fonts lack with simple shapes.
 */
public class ScreenFactory implements TextHost {
    public static final TextHost textHost = new ScreenFactory();
    public static Font promptFont = new Font(1, true, false, 0xFF000000, true);
    public static int screenWidth = 176;
    public static int screenHeight = 208;

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * A screen-sized renderer; scrolls adds a scroll bar when the page is taller than the screen,
     * withPage gives it an empty page.
     */
    public static Renderer createRenderer(boolean scrolls, boolean withPage) {
        Renderer renderer = new Renderer(screenWidth, screenHeight, scrolls);
        if (withPage) {
            renderer.setPage(new Page(renderer.width));
        }
        return renderer;
    }

    /**
     * A renderer as wide as the widest line, showing the lines from row y down; line i is drawn in
     * fonts[i], or the last font. The caller places it horizontally, so x is not used.
     */
    public static Renderer createTextRenderer(String[] lines, Font[] fonts, int x, int y) {
        int width = 0;
        for (int i = 0; i < lines.length; i++) {
            width = Math.max(width, fonts[Math.min(i, fonts.length - 1)].stringWidth(lines[i]));
        }
        Page page = new Page(width);
        for (int i = 0; i < lines.length; i++) {
            page.addItem(new TextLine(0, i == 0 ? y : 0, width, fonts[Math.min(i, fonts.length - 1)], lines[i]));
        }
        Renderer renderer = new Renderer(width, page.height, false);
        renderer.setPage(page);
        return renderer;
    }

    public static void drawCenteredChar(Graphics2 g, int x, int y, char c) {
        textHost.drawChar(c, g, x - textHost.getCharWidth(c) / 2, y - textHost.getCharHeight(c) / 2);
    }

    /**
     * A marker line from startX to x at row y, with a dot at (x, y).
     */
    public static void drawItem(Graphics2 g, int startX, int x, int y, int color) {
        g.g.setColor(color);
        g.g.drawLine(startX, y, x, y);
        g.g.fillArc(x - 2, y - 2, 5, 5, 0, 360);
    }

    public static int getWidth() {
        return screenWidth;
    }

    /**
     * A duration as "45 s", "12 min" or "1 h 5 min".
     */
    public static String formatTime(long millis) {
        long s = millis / 1000;
        if (s < 60) {
            return s + " s";
        }
        long min = (s + 30) / 60;
        if (min < 60) {
            return min + " min";
        }
        return min / 60 + " h" + (min % 60 == 0 ? "" : " " + min % 60 + " min");
    }

    /**
     * Glyphs are squares scaled to the screen; control characters take no space.
     */
    public int getCharWidth(char c) {
        return c < ' ' ? 0 : getCharHeight(c);
    }

    public int getCharHeight(char c) {
        return screenWidth / 20;
    }

    /**
     * Draws the glyph in the current colour: the item arrow, a field mark, the located and
     * waiting symbols, or a box for any other.
     */
    public void drawChar(char c, Graphics2 g, int x, int y) {
        int s = getCharHeight(c);
        Graphics gr = g.g;
        switch (c) {
            case '\ued23':
                gr.fillTriangle(x, y, x, y + s - 1, x + s - 1, y + s / 2);
                break;
            case '\ued16':
                gr.drawRect(x, y + 1, s - 1, s - 3);
                gr.drawLine(x + 2, y + s / 2, x + s - 3, y + s / 2);
                break;
            case '\ued1a':
                gr.fillArc(x, y, s, s, 0, 360);
                break;
            case '\ued1b':
                gr.drawArc(x, y, s - 1, s - 1, 0, 360);
                break;
            default:
                if (c >= ' ') {
                    gr.drawRect(x + 1, y + 1, s - 3, s - 3);
                }
        }
    }
}
