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

    public Projection(int lat, int lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * The Mercator pixel x of this point at zoom.
     */
    public int getPixelX(Zoom zoom) {
        return (int) ((lng + 180000000L) * zoom.size / 360000000L);
    }

    /**
     * The Mercator pixel y of this point at zoom.
     */
    public int getPixelY(Zoom zoom) {
        double sin = Math.sin(Math.toRadians(lat / 1e6));
        return (int) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * zoom.size);
    }

    /**
     * The point at Mercator pixel (x, y) of zoom.
     */
    public static Projection fromPixels(int x, int y, Zoom zoom) {
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2.0 * y / zoom.size))));
        return new Projection((int) Math.round(lat * 1e6), (int) (x * 360000000L / zoom.size - 180000000L));
    }

    /**
     * Reads "lat,lng" in decimal degrees; other text throws a RuntimeException.
     */
    public static Projection parse(String s) {
        int comma = s.indexOf(',');
        return new Projection((int) Math.round(Double.parseDouble(s.substring(0, comma)) * 1e6),
                (int) Math.round(Double.parseDouble(s.substring(comma + 1)) * 1e6));
    }

    /**
     * The text that parse reads, with 6 decimals.
     */
    public String encode() {
        return degrees(lat) + "," + degrees(lng);
    }

    private static String degrees(int micro) {
        int abs = Math.abs(micro);
        return (micro < 0 ? "-" : "") + abs / 1000000 + "." + String.valueOf(1000000 + abs % 1000000).substring(1);
    }

    public void writeTo(DataOutput out) throws IOException {
        out.writeInt(lat);
        out.writeInt(lng);
    }

    public static Projection readFrom(DataInput in) throws IOException {
        return new Projection(in.readInt(), in.readInt());
    }
}
