package unnamed;

import java.util.Hashtable;

/**
 * Three roles: the server connection (create/getActive), the map view model with its tile cache
 * (the six-argument constructor), and the settings sent with every request (getSettings).
 */
public class InputModel {
    public int readCount;
    public int writeCount;

    // connection
    public static InputModel create(String server, String platformId, String version, String locale) { throw new UnsupportedOperationException("TODO"); }
    public void connect() { throw new UnsupportedOperationException("TODO"); }
    public void setParam(String key, String value) { throw new UnsupportedOperationException("TODO"); }
    public void start() { throw new UnsupportedOperationException("TODO"); }
    public static InputModel getActive() { throw new UnsupportedOperationException("TODO"); }
    public void addRequest(PersistableState request) { throw new UnsupportedOperationException("TODO"); }
    public void shutdown() { throw new UnsupportedOperationException("TODO"); }
    public static void release() { throw new UnsupportedOperationException("TODO"); }

    // settings
    public static InputModel getSettings() { throw new UnsupportedOperationException("TODO"); }
    public void put(String key, Object value) { throw new UnsupportedOperationException("TODO"); }

    // map view model
    public InputModel(int x, int y, int cacheBytes, Navigator primaryStore, Navigator secondaryStore, int maxTiles) { throw new UnsupportedOperationException("TODO"); }
    public void attach(MapController listener) { throw new UnsupportedOperationException("TODO"); }
    public long currentTime() { throw new UnsupportedOperationException("TODO"); }
    public String currentValue() { throw new UnsupportedOperationException("TODO"); }
    public Point pointFor(String value) { throw new UnsupportedOperationException("TODO"); }
    public boolean fits(Projection[] points, Zoom zoom) { throw new UnsupportedOperationException("TODO"); }
    public Projection getCenter() { throw new UnsupportedOperationException("TODO"); }
    public void setCenter(Projection center) { throw new UnsupportedOperationException("TODO"); }
    public Zoom getZoom() { throw new UnsupportedOperationException("TODO"); }
    public void setZoom(Zoom zoom) { throw new UnsupportedOperationException("TODO"); }
    public void setViewSize(int width, int height) { throw new UnsupportedOperationException("TODO"); }
    public Tile getTile(TileKey key) { throw new UnsupportedOperationException("TODO"); }
    public void flushTiles() { throw new UnsupportedOperationException("TODO"); }
    public static Layout createSource(InputModel owner) { throw new UnsupportedOperationException("TODO"); }
    public void setLimit(int limit) { throw new UnsupportedOperationException("TODO"); }
    public static MapController getListener(InputModel owner) { throw new UnsupportedOperationException("TODO"); }
    public static Hashtable getCache(InputModel owner) { throw new UnsupportedOperationException("TODO"); }
}
