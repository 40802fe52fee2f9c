/*
 * A persistent Queue of Tile requests kept in ascending priority order, with priorities as a
 * parallel Vector of Integers. addTile inserts entries until writeTiles closes the queue and
 * writes the keys in order. removeFrom drops leading entries and clears the owner's cache.
 * deliverTile gives response bytes to the Tile at an index and notifies the owner's listener.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

public final class TileRequestQueue extends Queue {
    private final InputModel owner;
    private Vector tiles;
    private Vector priorities;
    private boolean closed;
    public boolean ready;

    public final boolean isPersistent() {
        return true;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public TileRequestQueue(InputModel owner) {
        super(InputModel.createSource(owner));
        this.owner = owner;
        this.tiles = new Vector();
        this.priorities = new Vector();
        this.ready = true;
        this.closed = false;
    }

    public final void onRemove(int i) {
        this.owner.setLimit(i);
    }

    /**
     * Returns true only when the slot's key differs from tk; a null slot or a stored delivery
     * returns false, and an index outside tiles makes elementAt throw.
     */
    public final boolean deliverTile(int index, TileKey tk, byte[] data) {
        Tile t = (Tile)this.tiles.elementAt(index);
        if (t != null) {
            if (!t.key.equals(tk)) {
                return true;
            }

            t.setData(data);
            t.pending -= index;
            if (InputModel.getListener(this.owner) != null) {
                InputModel.getListener(this.owner).onTileReady();
            }
        }

        return false;
    }

    public final boolean readInto(DataInput in) throws IOException {
        super.readInto(in);
        // True when no tiles remain after the inherited read.
        return this.tiles.size() == 0;
    }

    /**
     * There is no bounds check: off+len past the array end throws, and len 0 returns 0.
     */
    public static int sumRange(int[] arr, int off, int len) {
        int sum = 0;
        int end = off + len;

        for (int i = off; i < end; ++i) {
            sum += arr[i];
        }

        return sum;
    }

    public static void fillRange(int[] arr, int val, int off, int len) {
        int end = off + len;

        for (int i = off; i < end; ++i) {
            arr[i] = val;
        }

    }

    /**
     * A null val matches the first null slot; otherwise equals decides, and -1 means absent.
     */
    public static int indexOf(Object[] arr, Object val) {
        for (int i = 0; i < arr.length; ++i) {
            if (val == null) {
                if (arr[i] == null) {
                    return i;
                }
            } else if (val.equals(arr[i])) {
                return i;
            }
        }

        return -1;
    }

    public final synchronized void addTile(Tile tile, int priority) {
        if (!this.closed) {
            // Vector.indexOf uses equals, so a tile already queued keeps its first priority.
            if (this.tiles.indexOf(tile) == -1) {
                int i;
                // Scanning from the end puts the tile after every entry of equal priority: adding
                // 3 to priorities [1,3,3,5] inserts at index 3.
                for (i = this.tiles.size(); i > 0; --i) {
                    if (priority >= ((Integer)this.priorities.elementAt(i - 1)).intValue()) {
                        this.tiles.insertElementAt(tile, i);
                        this.priorities.insertElementAt(new Integer(priority), i);
                        break;
                    }
                }

                // i reaches 0 only when the queue is empty or the new priority is below every
                // existing one, so the tile goes first.
                if (i == 0) {
                    this.tiles.insertElementAt(tile, 0);
                    this.priorities.insertElementAt(new Integer(priority), 0);
                }
            }
        } else {
            throw new RuntimeException("Adding tiles to closed request!");
        }
    }

    public final void removeFrom(int index) {
        Vector newTiles = new Vector();
        Vector old = this.tiles;
        synchronized(this) {
            // For tiles [a,b,c,d] and index 1, newTiles becomes [b,c,d] and one priority is
            // dropped from the front.
            for (int i = index; i < old.size(); ++i) {
                newTiles.insertElementAt(old.elementAt(i), i - index);
            }
            // priorities stays parallel to tiles; writeTiles sets it to null once closed.
            while (this.priorities != null && this.priorities.size() > newTiles.size()) {
                this.priorities.removeElementAt(0);
            }
            this.tiles = newTiles;
        }

        InputModel.getCache(this.owner).clear();
    }

    public final void writeTiles(DataOutput out) throws IOException {
        synchronized(this) {
            // Set under the same lock as addTile, so a later addition throws and is not left out
            // of the written keys.
            this.closed = true;
        }
        this.priorities = null;
        TileKey[] keys = new TileKey[this.tiles.size()];
        for (int i = 0; i < this.tiles.size(); ++i) {
            keys[i] = ((Tile)this.tiles.elementAt(i)).key;
        }

        writeKeys(keys, out);
    }
}
