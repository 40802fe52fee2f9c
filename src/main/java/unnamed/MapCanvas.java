/*
 * A Canvas that hands painting, error display and view updates to a TextScroller built with this
 * canvas, and reports its own width and height as the view size.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MapCanvas extends Canvas {
    private final TextScroller renderer = new TextScroller(this);

    public final void paint(Graphics g) {
        // Each paint wraps the platform Graphics in a new Graphics2.
        this.renderer.draw(new Graphics2(g));
    }

    public final void showError(Exception e) {
        this.renderer.showError(e);
    }

    public final void advance() {
        this.renderer.advance();
    }

    public final void refresh() {
        this.renderer.updateView();
    }

    public final void requestRepaint() {
        this.repaint();
    }

    public final int getViewHeight() {
        return this.getHeight();
    }

    public final int getViewWidth() {
        return this.getWidth();
    }
}
