package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A map tile: its key and, once delivered, its image.
 */
public class Tile {
    public final TileKey key;
    public long pending;

    public Tile(TileKey key) { throw new UnsupportedOperationException("TODO"); }
    public void setData(byte[] data) { throw new UnsupportedOperationException("TODO"); }
    public Image getImage() { throw new UnsupportedOperationException("TODO"); }
}
