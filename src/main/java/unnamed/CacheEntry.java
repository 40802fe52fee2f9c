/*
 * Immutable cache record whose identity is only its row and column, so equals and hashCode ignore
 * count, kind and timestamp. writeTo and readFrom must keep the same field order: row, column,
 * count, kind, then timestamp. create makes a placeholder with count -1, a zero projection and the
 * current time, and isExpired compares the stored time plus four hours against the clock.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class CacheEntry
{
    public final int row;
    public final int column;

    // when stored
    private final long timestamp;
    public final Projection kind;
    public final int count;

    public final int hashCode()
    {
        // Example: row 2, column 5 hashes to 2*31+5 = 67; entries that differ only in count or
        // kind share both hash and equality.
        return row * 31 + column;
    }

    // four hours
    private static final long ttl = 14400000L; 
    public final boolean isExpired()
    {
        // Strict comparison: an entry stored at time t is still live at exactly t + 14400000 ms.
        return timestamp + ttl < System.currentTimeMillis();
    }

    public final boolean hasCount()
    {
        // Zero and the -1 placeholder from create both count as having no count.
        return count > 0;
    }


    public final boolean equals(Object o)
    {
        if (this != o)
        {
            if (o == null || getClass() != o.getClass()) return false;

            CacheEntry itemKey = (CacheEntry) o;

            return row == itemKey.row &&
                column == itemKey.column;
        }
        return true;
    }


    public final void writeTo(DataOutput dOut)
        throws IOException
    {
       dOut.writeInt(row);
       dOut.writeInt(column);
       dOut.writeInt(count);
       // The projection sits between count and timestamp, so Projection.readFrom must consume
       // exactly the bytes Projection.writeTo emits for the timestamp to line up.
       kind.writeTo(dOut);
       dOut.writeLong(timestamp);
    }


    public CacheEntry(int row, int column, int count,
        Projection kind, long when)
    {
        this.row = row;
        this.column = column;
        this.count = count;
        this.timestamp = when;
        this.kind = kind;
    }

    public static CacheEntry readFrom(DataInput din)
        throws IOException
    {
       int row = din.readInt();
       int column = din.readInt();
       int count = din.readInt();

       Projection kind = Projection.readFrom(din);
       long timestamp = din.readLong();

       // The stored timestamp is passed back in, so expiry carries across a write and read instead
       // of restarting.
       return new CacheEntry(row, column, 
           count, kind, timestamp);
    }

    public static CacheEntry create(int row, int column)
    {
        return new CacheEntry(row, column, -1, 
            new Projection(0, 0), System.currentTimeMillis());
    }
}
