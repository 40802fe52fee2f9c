/*
 * Decodes a counted list of track points that share one TileKey and checks each point's speed and
 * azimuth. Equality and hashing cover every field, and the tile is compared with TileKey.equals.
 * Negative speeds have meaning through hasSpeed and isStopped.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public final class TrackPoint {
    private final TileKey tile;
    public final int speed;
    public final int azimuth;
    public final int x;
    public final int y;

    public static TrackPoint[] readAll(TileKey tk, DataInput in) throws IOException {
        // The unsigned short count allows 0 to 65535 points; each point then takes 7 bytes: three
        // signed shorts and a signed byte.
        int pts = in.readUnsignedShort();
        TrackPoint[] arr = new TrackPoint[pts];
        for (int i = 0; i < arr.length; i++) {
            int x = in.readShort();
            int y = in.readShort();
            int azi = in.readShort();
            int speed = in.readByte();
            arr[i] = new TrackPoint(tk, x, y, azi, speed);
        }
        return arr;
    }

    private TrackPoint(TileKey ky, int x, int y, int azimuth, int speed) {
        this.tile = ky;
        this.x = x;
        this.y = y;
        if (speed > 127) {
            throw new IllegalArgumentException("Speed wrong: " + speed);
        }

        // Both 0 and 360 pass, and they remain different values under equals.
        if (azimuth < 0 || azimuth > 360) {
            throw new IllegalArgumentException("Azi wrong: " + azimuth);
        }

        this.speed = speed;
        this.azimuth = azimuth;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }

        TrackPoint trackPoint = (TrackPoint)o;
        return this.azimuth == trackPoint.azimuth
                && this.speed == trackPoint.speed
                && this.x == trackPoint.x
                && this.y == trackPoint.y
                && (this.tile == null ? trackPoint.tile == null : this.tile.equals(trackPoint.tile));
    }

    public final int hashCode() {
        // Built in the order speed, azimuth, tile hash, x, y, with each step multiplied by 31.
        int result = (this.speed * 31 + this.azimuth) * 31;
        result = (result + (this.tile != null ? this.tile.hash : 0)) * 31;
        result = (result + this.x) * 31;
        result = result + this.y;
        return result;
    }

    public final boolean hasSpeed() {
        return this.speed >= 0;
    }

    /**
     * -2 marks a stopped point; any negative speed, including -2, makes hasSpeed false.
     */
    public final boolean isStopped() {
        return this.speed == -2;
    }
}
