package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Three roles: the server connection (create/getActive), the map view model with its tile cache
 * (the six-argument constructor), and the settings sent with every request (getSettings).
 */
public class InputModel {
    private static volatile InputModel active;
    private static final InputModel settings = new InputModel();

    public int readCount;
    public int writeCount;

    /** The connection's query params, or the settings' headers. */
    private final Hashtable values = new Hashtable();

    // connection
    private String server;
    private Vector requests;
    private Thread worker;
    private boolean running;

    // map view model
    private Projection center;
    private Zoom zoom;
    private int width;
    private int height;
    private int cacheBytes;
    private int maxTiles;
    private Navigator primaryStore;
    private Navigator secondaryStore;
    private Hashtable cache;
    /** The cached tiles, oldest first. */
    private Vector order;
    private TileRequestQueue queue;
    private int queued;
    private int limit;
    private MapController listener;

    private InputModel() {
    }

    //
    // connection
    //

    /**
     * Makes the connection to server, which getActive then returns; every request names the
     * platform, version and locale.
     */
    public static InputModel create(String server, String platformId, String version, String locale) {
        InputModel connection = new InputModel();
        connection.server = server;
        connection.setParam("platform", platformId);
        connection.setParam("version", version);
        connection.setParam("locale", locale);
        active = connection;
        return connection;
    }

    /**
     * Makes the request queue and its worker, which start sets going.
     */
    public void connect() {
        requests = new Vector();
        worker = new Thread() {
            public void run() {
                serve();
            }
        };
    }

    /**
     * A param of the query string of every request.
     */
    public void setParam(String key, String value) {
        values.put(key, value);
    }

    public void start() {
        running = true;
        worker.start();
    }

    public static InputModel getActive() {
        return active;
    }

    /**
     * Queues a request; the worker sends the requests in order.
     */
    public void addRequest(PersistableState request) {
        synchronized (requests) {
            requests.addElement(request);
            requests.notify();
        }
    }

    /**
     * Stops the worker once the request in hand is done; requests still queued are not sent.
     */
    public void shutdown() {
        synchronized (requests) {
            running = false;
            requests.notify();
        }
    }

    public static void release() {
        active = null;
    }

    /**
     * Sends each request and hands it the reply, or an empty one when the exchange failed.
     */
    private void serve() {
        while (true) {
            PersistableState request;
            synchronized (requests) {
                while (running && requests.isEmpty()) {
                    try {
                        requests.wait();
                    } catch (InterruptedException e) {
                    }
                }
                if (!running) {
                    return;
                }
                request = (PersistableState) requests.elementAt(0);
                requests.removeElementAt(0);
            }
            byte[] reply = null;
            try {
                reply = exchange(request);
            } catch (Exception e) {
                Log.logError("Connection", e);
            }
            try {
                request.readFrom(new DataInputStream(new ByteArrayInputStream(reply == null ? new byte[0] : reply)));
            } catch (Exception e) {
                // a request may stop short on the empty reply of a failure, which is logged already
                if (reply != null) {
                    Log.logError("Connection", e);
                }
            }
        }
    }

    /**
     * POSTs the request's type and body with the settings as headers; the body of a 200 reply.
     */
    private byte[] exchange(PersistableState request) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeInt(request.getVersion());
        request.writeTo(out);
        StringBuffer url = new StringBuffer(server);
        for (Enumeration e = values.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            url.append(url.length() == server.length() ? '?' : '&').append(key).append('=')
                    .append(escape((String) values.get(key)));
        }
        HttpConnection connection = (HttpConnection) Connector.open(url.toString());
        try {
            connection.setRequestMethod(HttpConnection.POST);
            for (Enumeration e = settings.values.keys(); e.hasMoreElements(); ) {
                String key = (String) e.nextElement();
                connection.setRequestProperty(key, String.valueOf(settings.values.get(key)));
            }
            OutputStream os = connection.openOutputStream();
            body.writeTo(os);
            os.close();
            writeCount += body.size();
            int code = connection.getResponseCode();
            if (code != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                reply.write(buffer, 0, n);
            }
            in.close();
            readCount += reply.size();
            return reply.toByteArray();
        } finally {
            connection.close();
        }
    }

    /**
     * text with each byte of its UTF-8 form other than letters, digits and "-_." as %XX.
     */
    static String escape(String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xFF;
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || "-_.".indexOf(c) >= 0) {
                sb.append((char) c);
            } else {
                sb.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
            }
        }
        return sb.toString();
    }

    //
    // settings
    //

    /**
     * The name-value pairs sent as headers with every request.
     */
    public static InputModel getSettings() {
        return settings;
    }

    /**
     * A null value removes the setting.
     */
    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    //
    // map view model
    //

    /**
     * The centre is (x, y) in pixels at zoom level 2, where the map starts, or (0, 0) when both
     * are -1; the cache holds at most maxTiles tiles and cacheBytes bytes of tile data. Tiles of
     * layer 0 are stored in primaryStore, those of other layers in secondaryStore.
     */
    public InputModel(int x, int y, int cacheBytes, Navigator primaryStore, Navigator secondaryStore, int maxTiles) {
        zoom = Zoom.fromLevel(2);
        center = x == -1 && y == -1 ? new Projection(0, 0) : Projection.fromPixels(x, y, zoom);
        this.cacheBytes = cacheBytes;
        this.primaryStore = primaryStore;
        this.secondaryStore = secondaryStore;
        this.maxTiles = maxTiles;
        cache = new Hashtable();
        order = new Vector();
        limit = maxTiles;
    }

    /**
     * listener hears of each tile delivered.
     */
    public void attach(MapController listener) {
        this.listener = listener;
    }

    public long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The centre as text (Projection.encode).
     */
    public String currentValue() {
        return center.encode();
    }

    /**
     * The screen point of the position in value in the current view.
     */
    public Point pointFor(String value) {
        Projection p = Projection.parse(value);
        return new Point(p.getPixelX(zoom) - center.getPixelX(zoom) + width / 2,
                p.getPixelY(zoom) - center.getPixelY(zoom) + height / 2);
    }

    /**
     * True when all points fit in the view at zoom, centred on their middle.
     */
    public boolean fits(Projection[] points, Zoom zoom) {
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < points.length; i++) {
            int x = points[i].getPixelX(zoom);
            int y = points[i].getPixelY(zoom);
            left = Math.min(left, x);
            right = Math.max(right, x);
            top = Math.min(top, y);
            bottom = Math.max(bottom, y);
        }
        return right - left <= width && bottom - top <= height;
    }

    public Projection getCenter() {
        return center;
    }

    public void setCenter(Projection center) {
        this.center = center;
    }

    public Zoom getZoom() {
        return zoom;
    }

    public void setZoom(Zoom zoom) {
        this.zoom = zoom;
    }

    public void setViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The tile from the cache, else from the store, else a new one queued for the server, nearest
     * the centre first; a queue that reaches the limit is sent at once.
     */
    public synchronized Tile getTile(TileKey key) {
        Tile tile = (Tile) cache.get(key);
        if (tile == null) {
            byte[] data = store(key).readFile(fileName(key));
            if (data != null) {
                tile = new Tile(key);
                tile.setData(data);
            } else {
                tile = new Tile(key) {
                    public void setData(byte[] data) {
                        super.setData(data);
                        store(key).writeFile(data, fileName(key));
                        trim();
                    }
                };
                if (queue == null) {
                    queue = new TileRequestQueue(this);
                }
                queue.addTile(tile, Math.max(Math.abs(key.x - TileKey.tileXFor(center, key.zoom)),
                        Math.abs(key.y - TileKey.tileYFor(center, key.zoom))));
                if (++queued >= limit) {
                    flushTiles();
                }
            }
            cache.put(key, tile);
            order.addElement(tile);
            trim();
        }
        return tile;
    }

    /**
     * Sends the queued tiles, if any, through the active connection; the next tile starts a new
     * queue.
     */
    public synchronized void flushTiles() {
        InputModel connection = active;
        if (queue != null && connection != null) {
            connection.addRequest(queue);
            queue = null;
            queued = 0;
        }
    }

    private Navigator store(TileKey key) {
        return key.layer == 0 ? primaryStore : secondaryStore;
    }

    private static String fileName(TileKey key) {
        return "t" + key.layer + "_" + key.x + "_" + key.y + "_" + key.zoom.level;
    }

    /**
     * Drops the oldest tiles past maxTiles or cacheBytes, and forgets tiles cleared from the
     * cache.
     */
    private synchronized void trim() {
        int count = 0;
        int bytes = 0;
        for (int i = order.size() - 1; i >= 0; i--) {
            Tile tile = (Tile) order.elementAt(i);
            if (cache.get(tile.key) != tile) {
                order.removeElementAt(i);
            } else if (++count > maxTiles || (bytes += tile.data == null ? 0 : tile.data.length) > cacheBytes) {
                cache.remove(tile.key);
                order.removeElementAt(i);
            }
        }
    }

    /**
     * The Layout of the app's queue.
     */
    public static Layout createSource(InputModel owner) {
        return StringTable.getInstance().queue.layout;
    }

    /**
     * At most limit tiles go in one request.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public static MapController getListener(InputModel owner) {
        return owner.listener;
    }

    /**
     * TileKey -> Tile.
     */
    public static Hashtable getCache(InputModel owner) {
        return owner.cache;
    }
}
