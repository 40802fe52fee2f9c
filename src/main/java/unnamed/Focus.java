/*
 * Keeps the style's image, or none for a null style; isActive and getWidth report whether it
 * exists and how wide.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The marker drawn before the selected line.
 */
public class Focus {
    private final Image image;

    public Focus(Style style) {
        image = style == null ? null : style.image;
    }

    public boolean isActive() {
        return image != null;
    }

    /**
     * Expects isActive; draws anchored top-left.
     */
    public void paint(Graphics2 g, int x, int y) {
        g.g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public int getWidth() {
        return image == null ? 0 : image.getWidth();
    }
}
