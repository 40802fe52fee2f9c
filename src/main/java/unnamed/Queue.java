package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A tile request: its keys are written to the server and the tiles read back in that order.
 */
public class Queue implements PersistableState {
    protected final Layout layout;
    /** The tiles of the last reply handed on, or -1 before a reply. */
    private int received = -1;

    public Queue(Layout layout) { this.layout = layout; }

    public boolean isPersistent() {
        return false;
    }

    public boolean isReady() {
        return true;
    }

    /**
     * Told that the reply went out of step at index, so the tiles from there on were not
     * delivered; a plain queue asked for none and keeps nothing that depends on it.
     */
    public void onRemove(int index) {
    }

    /**
     * Reads the reply (a count, then for each tile its key, length and bytes) and hands each tile
     * to deliverTile in order. A tile out of step ends the reading and goes to onRemove; true
     * when every tile was delivered.
     */
    public boolean readInto(DataInput in) throws IOException {
        int n = in.readUnsignedShort();
        for (received = 0; received < n; received++) {
            TileKey key = TileKey.read(in);
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            if (deliverTile(received, key, data)) {
                onRemove(received);
                return false;
            }
        }
        return true;
    }

    /**
     * True when the tile at index of the request is not key; a plain queue holds no tiles, so it
     * has nothing to set and nothing out of step.
     */
    public boolean deliverTile(int index, TileKey key, byte[] data) {
        return false;
    }

    /**
     * Writes the keys of the tiles asked for; a plain queue asks for none.
     */
    public void writeTiles(DataOutput out) throws IOException {
        writeKeys(new TileKey[0], out);
    }

    /**
     * A count, then the keys (10 bytes each).
     */
    public static void writeKeys(TileKey[] keys, DataOutput out) throws IOException {
        out.writeShort(keys.length);
        for (int i = 0; i < keys.length; i++) {
            keys[i].write(out);
        }
    }

    public void writeTo(DataOutput out) throws IOException {
        writeTiles(out);
    }

    public boolean readFrom(DataInput in) throws IOException {
        return readInto(in);
    }

    public boolean isDirty() {
        return false;
    }

    /**
     * True until a reply has delivered a tile.
     */
    public boolean isEmpty() {
        return received <= 0;
    }

    public boolean isLoaded() {
        return received >= 0;
    }

    public int getVersion() {
        return 26;
    }
}
