package unnamed;

public final class DrawUtil {
    public static void setColors(int fill, int border) { throw new UnsupportedOperationException("TODO"); }
    public static void drawTiles(Graphics2 g, int x, int y, int w, int h, int[][] data, int[] index, int[][] alpha, int[][] flags, int[] offsets) { throw new UnsupportedOperationException("TODO"); }
    public static void fillRect(Graphics2 g, int colorA, int colorB, int x, int y, int w, int h) { throw new UnsupportedOperationException("TODO"); }
    public static void drawComponent(Graphics2 g, int x, int y, ComponentBase c) { throw new UnsupportedOperationException("TODO"); }
}
