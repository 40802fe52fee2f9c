package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A point on the map in microdegrees of latitude and longitude.
 */
public class Projection {
    public final int lat;
    public final int lng;

    public Projection(int lat, int lng) { throw new UnsupportedOperationException("TODO"); }
    public int getWidthAt(Zoom zoom) { throw new UnsupportedOperationException("TODO"); }
    public int getHeightAt(Zoom zoom) { throw new UnsupportedOperationException("TODO"); }
    public static Projection fromPixels(int x, int y, Zoom zoom) { throw new UnsupportedOperationException("TODO"); }
    public static Projection parse(String s) { throw new UnsupportedOperationException("TODO"); }
    public String encode() { throw new UnsupportedOperationException("TODO"); }
    public void writeTo(DataOutput out) throws IOException { throw new UnsupportedOperationException("TODO"); }
    public static Projection readFrom(DataInput in) throws IOException { throw new UnsupportedOperationException("TODO"); }
}
