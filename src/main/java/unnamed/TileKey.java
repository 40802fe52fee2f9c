/*
 * Identifies a 128-pixel tile by layer, column, row and zoom. The constructor wraps the column
 * into the zoom's column count and precomputes the hash. The row is kept as given and checked by
 * isOutOfBounds. read and write use the same field order, and parent gives the tile one zoom level
 * coarser.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class TileKey {
    public final int x;
    public final int y;
    public final Zoom zoom;
    public final byte layer;
    /**
     * Computed once in the constructor, so hashCode does no work.
     */
    public final int hash;

    public final int pixelX() {
        return this.x * 128;
    }

    public final int pixelY() {
        return this.y * 128;
    }

    public final String toString() {
        // The layer is left out of the text.
        return '(' + String.valueOf(this.x) + ", " + this.y + ", " + this.zoom + ')';
    }

    public final int hashCode() {
        return this.hash;
    }

    /**
     * Tiles are 128 pixels wide. For example, a pixel x of 300 gives tile 2.
     */
    public static int tileXFor(Projection proj, Zoom zoom) {
        return proj.getPixelX(zoom) / 128;
    }

    public static int tileYFor(Projection proj, Zoom zoom) {
        // Integer division truncates toward zero, so pixel y -100 gives row 0, not -1.
        return proj.getPixelY(zoom) / 128;
    }

    public static TileKey read(DataInput in) throws IOException {
        try {
            // Reads byte layer, int x, int y and unsigned byte level, matching write; an
            // IllegalArgumentException, such as the null-zoom check, becomes an IOException with
            // only its message.
            return new TileKey(in.readByte(), in.readInt(), in.readInt(),
                    Zoom.fromLevel(in.readUnsignedByte()));
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }

    public static byte pickDepth() {
        return (byte)(!StringTable.isTouchScreen() ? 6 : 3);
    }

    public TileKey(byte layer, int x, int y, Zoom zoom) {
        if (zoom == null) {
            throw new IllegalArgumentException("Zoom cannot be null");
        } else {
            // wrap x around the zoom level's tile count
            int mx = x % (zoom.size / 128);
            if (mx < 0) {
                mx += zoom.size / 128;
            }

            this.layer = layer;
            this.x = mx;
            this.y = y;
            this.zoom = zoom;
            // For x 1, y 2, level 3 and layer 0: (1*29+2)*29+3 = 902, times 4 gives 3608.
            this.hash = ((this.x * 29 + this.y) * 29 + this.zoom.level) * 4 + this.layer;
        }
    }

    public final boolean isOutOfBounds() {
        return this.y < 0 || this.y >= this.zoom.size / 128;
    }

    public TileKey(byte layer, TileKey ref) {
        this(layer, ref.x, ref.y, ref.zoom);
    }

    public final TileKey parent(boolean self) {
        Zoom below;
        if (self) {
            below = Zoom.fromLevel(this.zoom.level - 1);
        } else {
            below = this.zoom.zoomOut();
        }

        if (below != null) {
            int ax = this.x;
            int ay = this.y;
            // Subtracting one before halving rounds negatives down: y -1 and -2 both give -1, and
            // y -3 gives -2; x is never negative after wrapping.
            if (ax < 0) {
                --ax;
            }

            if (ay < 0) {
                --ay;
            }

            // The new key wraps x again for the coarser zoom's column count.
            return new TileKey(this.layer, ax / 2, ay / 2, below);
        } else {
            return null;
        }
    }

    public final void write(DataOutput out) throws IOException {
        out.writeByte(this.layer);
        out.writeInt(this.x);
        out.writeInt(this.y);
        out.writeByte(this.zoom.level);
    }

    public TileKey(byte layer, Projection proj, Zoom zoom) {
        this(layer, tileXFor(proj, zoom), tileYFor(proj, zoom), zoom);
    }

    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TileKey) {
                TileKey other = (TileKey)o;
                return this.x == other.x && this.y == other.y
                        && this.zoom == other.zoom
                        && this.layer == other.layer;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
