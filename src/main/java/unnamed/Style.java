/*
 * Wraps a javax.microedition Image so other code passes it as one type.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A decoded image.
 */
public class Style {
    public final Image image;

    public Style(Image image) {
        this.image = image;
    }
}
