package unnamed;

/**
 * Builds renderers and draws screen-level glyphs.
 */
public class ScreenFactory implements TextHost {
    public static final TextHost itemListener = new ScreenFactory();
    public static Font promptFont;
    public static int screenWidth = 176;
    public static int screenHeight = 208;

    public static void setScreenSize(int width, int height) { throw new UnsupportedOperationException("TODO"); }
    public static Renderer createRenderer(boolean scrolls, boolean withPage) { throw new UnsupportedOperationException("TODO"); }
    public static Renderer createTextRenderer(String[] lines, Font[] fonts, int x, int y) { throw new UnsupportedOperationException("TODO"); }
    public static void drawCenteredChar(Graphics2 g, int x, int y, char c) { throw new UnsupportedOperationException("TODO"); }
    public static void drawItem(Graphics2 g, int startX, int x, int y, int color) { throw new UnsupportedOperationException("TODO"); }
    public static int getWidth() { throw new UnsupportedOperationException("TODO"); }
    public static String formatTime(long millis) { throw new UnsupportedOperationException("TODO"); }
    public int getCharWidth(char c) { throw new UnsupportedOperationException("TODO"); }
    public int getCharHeight(char c) { throw new UnsupportedOperationException("TODO"); }
    public void drawChar(char c, Graphics2 g, int x, int y) { throw new UnsupportedOperationException("TODO"); }
}
