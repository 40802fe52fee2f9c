package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A map tile: its key and, once delivered, its image.
 */
public class Tile {
    public final TileKey key;
    public long pending;
    byte[] data;
    private Image image;

    public Tile(TileKey key) {
        this.key = key;
    }

    public synchronized void setData(byte[] data) {
        this.data = data;
        image = null;
    }

    /**
     * The image of the data, made on first use; null without data or when the data is not an
     * image, which is then dropped.
     */
    public synchronized Image getImage() {
        if (image == null && data != null) {
            try {
                image = Image.createImage(data, 0, data.length);
            } catch (IllegalArgumentException e) {
                data = null;
            }
        }
        return image;
    }

    public boolean equals(Object o) {
        return o instanceof Tile && key.equals(((Tile) o).key);
    }

    public int hashCode() {
        return key.hashCode();
    }
}
