package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DrawUtil {
    private static int fill = 0xFFF0F0F0;
    private static int border = 0xFF808080;

    /**
     * The colours of the focused item's background.
     */
    public static void setColors(int fill, int border) {
        DrawUtil.fill = fill;
        DrawUtil.border = border;
    }

    /**
     * Fills each tile {x, y, w, h, rgb} of tiles at its offset from (x, y); a width or height of 0
     * or less stretches the tile to the item's w or h less that much.
     */
    public static void drawTiles(Graphics2 g, int x, int y, int w, int h, int[][] tiles, int[] index, int[][] alpha, int[][] flags, int[] offsets) {
        for (int i = 0; i < tiles.length; i++) {
            int[] tile = tiles[i];
            g.g.setColor(tile[4]);
            g.g.fillRect(x + tile[0], y + tile[1], tile[2] > 0 ? tile[2] : w + tile[2], tile[3] > 0 ? tile[3] : h + tile[3]);
        }
    }

    /**
     * A rectangle bordered in borderColor and filled with fillColor.
     */
    public static void fillRect(Graphics2 g, int borderColor, int fillColor, int x, int y, int w, int h) {
        Graphics gr = g.g;
        gr.setColor(fillColor);
        gr.fillRect(x, y, w, h);
        gr.setColor(borderColor);
        gr.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * The focused background of the component.
     */
    public static void drawComponent(Graphics2 g, int x, int y, ComponentBase c) {
        highlight(g, x, y, c.width, c.height);
    }

    static void highlight(Graphics2 g, int x, int y, int w, int h) {
        fillRect(g, border, fill, x, y, w, h);
    }
}
