package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A tile request: its keys are written to the server and the tiles read back in that order.
 */
public class Queue implements PersistableState {
    protected final Layout layout;

    public Queue(Layout layout) { this.layout = layout; }
    public boolean isPersistent() { throw new UnsupportedOperationException("TODO"); }
    public boolean isReady() { throw new UnsupportedOperationException("TODO"); }
    public void onRemove(int index) { throw new UnsupportedOperationException("TODO"); }
    public boolean readInto(DataInput in) throws IOException { throw new UnsupportedOperationException("TODO"); }
    public boolean deliverTile(int index, TileKey key, byte[] data) { throw new UnsupportedOperationException("TODO"); }
    public void writeTiles(DataOutput out) throws IOException { throw new UnsupportedOperationException("TODO"); }
    public static void writeKeys(TileKey[] keys, DataOutput out) throws IOException { throw new UnsupportedOperationException("TODO"); }
    public void writeTo(DataOutput out) throws IOException { throw new UnsupportedOperationException("TODO"); }
    public boolean readFrom(DataInput in) throws IOException { throw new UnsupportedOperationException("TODO"); }
    public boolean isDirty() { throw new UnsupportedOperationException("TODO"); }
    public boolean isEmpty() { throw new UnsupportedOperationException("TODO"); }
    public boolean isLoaded() { throw new UnsupportedOperationException("TODO"); }
    public int getVersion() { throw new UnsupportedOperationException("TODO"); }
}
