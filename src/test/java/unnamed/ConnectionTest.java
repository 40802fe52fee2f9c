/*
 * Tests the network connection (InputModel) against a server started fresh for each test, then the
 * tile request queue and the wrapping, parent and serialization rules of TileKey. setUp builds the
 * server, a connected InputModel and a separate map model, and installs a Queue on the shared
 * StringTable instance before any TileRequestQueue is made. tearDown shuts the connection,
 * releases InputModel's class-level state, then stops the server. Downloads are watched through a
 * blocking queue that a DataListener fills, so the test thread waits for each callback. The queue
 * tests read back what writeTiles serializes to check the order and content of pending tiles.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * The connection against the stand-in server, the tile request queue and tile keys.
 */
public class ConnectionTest {
    /**
     * Put on the result queue in place of null data, because LinkedBlockingQueue refuses null
     * elements.
     */
    private static final Object NONE = new Object();
    /**
     * Every tile key in these tests uses zoom level 3; the wrap and bound checks below show 16
     * tile columns and rows at this level.
     */
    private static final Zoom Z3 = Zoom.fromLevel(3);

    private StandInServer server;
    private InputModel connection;
    private InputModel map;

    @Before
    public void setUp() throws IOException {
        // No fixed port is passed; the port the server really uses is read back from server.port
        // and given to connect.
        server = StandInServer.start(0);
        connection = connect(server.port);
        // TileRequestQueue takes its Layout from the app's queue
        StringTable.init(null);
        StringTable.getInstance().queue = new Queue(new Layout());
        // Owns the tile cache that getCache(map) returns; every TileRequestQueue in these tests is
        // built on it, not on the connection.
        map = new InputModel(-1, -1, 1 << 20, null, null, 400);
    }

    @After
    public void tearDown() {
        connection.shutdown();
        InputModel.release();
        server.stop();
    }

    private static InputModel connect(int port) {
        // connect() runs before start(), and the helper returns only after both, so callers can
        // queue requests at once.
        InputModel c = InputModel.create("http://127.0.0.1:" + port + "/", "Test phone", "1.0", "en");
        c.connect();
        c.start();
        return c;
    }

    /** Queues a download; its data (or NONE) arrives on the returned queue. */
    private static LinkedBlockingQueue download(InputModel c, String url) {
        // The listener may be called on the connection's thread, so the blocking queue carries
        // each result over to the waiting test thread.
        final LinkedBlockingQueue got = new LinkedBlockingQueue();
        c.addRequest(new StringTable(url, new DataListener() {
            public void onDataReceived(String u, byte[] data) {
                got.add(data == null ? NONE : data);
            }
        }));
        return got;
    }

    private static Object next(LinkedBlockingQueue q) throws InterruptedException {
        // poll returns null after ten seconds, and that becomes a failure, so a callback that
        // never comes cannot hang the suite.
        Object o = q.poll(10, TimeUnit.SECONDS);
        if (o == null) {
            fail("nothing arrived");
        }
        return o;
    }

    private static Tile tile(int x, int y) {
        // All test tiles share the first byte 0 and zoom 3, so they differ only in x and y; equal
        // x and y give equal tiles, because Tile.equals compares keys.
        return new Tile(new TileKey((byte) 0, x, y, Z3));
    }

    /** The keys that writeTiles writes, as "x,y" text. */
    private static String written(Queue q) throws IOException {
        // writeTiles writes a short count followed by that many keys; they are read back and
        // joined as "x,y" with spaces, for example "0,0 4,0". Calling it also closes the queue, as
        // closedQueueRefusesTiles shows.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        q.writeTiles(new DataOutputStream(bytes));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        StringBuffer sb = new StringBuffer();
        for (int n = in.readShort(); n > 0; n--) {
            TileKey key = TileKey.read(in);
            sb.append(sb.length() == 0 ? "" : " ").append(key.x).append(',').append(key.y);
        }
        return sb.toString();
    }

    @Test
    public void downloadHandsOnTheServedBytesOrNull() throws Exception {
        LinkedBlockingQueue terms = download(connection, "http://www.example.com/gmm/terms.html?ver=3");
        LinkedBlockingQueue missing = download(connection, "nothing.dat");
        // The reply must match the bytes of stubs/terms.html exactly; the unknown path comes back
        // as null data, seen here as NONE, and both byte counters must have moved.
        assertArrayEquals(Files.readAllBytes(new File("stubs/terms.html").toPath()), (byte[]) next(terms));
        assertSame(NONE, next(missing));
        assertTrue(connection.writeCount > 0 && connection.readCount > 0);
    }

    @Test
    public void failedExchangeGivesNull() throws Exception {
        // The port is kept and the server stopped, so the new connection to that port fails; the
        // finally block starts a new server so that tearDown has one to stop.
        int port = server.port;
        server.stop();
        InputModel refused = connect(port);
        try {
            assertSame(NONE, next(download(refused, "terms.html")));
        } finally {
            refused.shutdown();
            server = StandInServer.start(0);
        }
    }

    @Test
    public void tilesArriveInPriorityOrder() throws Exception {
        // MapController cannot be made without a device (its statics build lcdui Commands), so the
        // tiles themselves tell the order in which they get their data
        final LinkedBlockingQueue ready = new LinkedBlockingQueue();
        Tile[] tiles = new Tile[4];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = new Tile(new TileKey((byte) 0, i, 1, Z3)) {
                public void setData(byte[] data) {
                    super.setData(data);
                    ready.add(this);
                }
            };
        }
        // Priorities 2, 0, 3, 1 for tiles 0 to 3 mean that the lowest number is served first: tile
        // 1 (0), tile 3 (1), tile 0 (2), tile 2 (3), which is the expected order 1, 3, 0, 2.
        TileRequestQueue queue = new TileRequestQueue(map);
        int[] priorities = {2, 0, 3, 1};
        for (int i = 0; i < tiles.length; i++) {
            queue.addTile(tiles[i], priorities[i]);
        }
        // Only now is the queue sent; each tile's overridden setData puts the tile on ready as its
        // data arrives.
        connection.addRequest(queue);
        int[] expected = {1, 3, 0, 2};
        for (int i = 0; i < expected.length; i++) {
            Tile t = (Tile) next(ready);
            assertSame(tiles[expected[i]], t);
            // Bytes 1 to 3 of a PNG signature read "PNG", so each tile must have received image
            // data.
            assertEquals("PNG", new String(t.data, 1, 3, "ISO-8859-1"));
        }
    }

    @Test
    public void queueOrdersByPriorityAndIgnoresDuplicates() throws IOException {
        TileRequestQueue queue = new TileRequestQueue(map);
        queue.addTile(tile(0, 0), 1);
        queue.addTile(tile(1, 0), 3);
        queue.addTile(tile(2, 0), 3);
        // equal priority goes after the tiles already there, a lower one before them
        queue.addTile(tile(3, 0), 3);
        queue.addTile(tile(4, 0), 2);
        queue.addTile(tile(1, 0), 0);
        assertEquals("0,0 4,0 1,0 2,0 3,0", written(queue));
    }

    @Test
    public void closedQueueRefusesTiles() throws IOException {
        TileRequestQueue queue = new TileRequestQueue(map);
        queue.addTile(tile(0, 0), 0);
        // Writing the tiles closes the queue, so the next addTile must throw a RuntimeException.
        written(queue);
        try {
            queue.addTile(tile(1, 0), 0);
            fail("added to a closed queue");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void removeFromRenumbersAndClearsCache() throws IOException {
        TileRequestQueue queue = new TileRequestQueue(map);
        // Tile i gets priority i, so the queue holds 0,0 to 3,0 in order before removeFrom(2).
        for (int i = 0; i < 4; i++) {
            queue.addTile(tile(i, 0), i);
        }
        InputModel.getCache(map).put(tile(0, 0).key, tile(0, 0));
        // Afterwards only 2,0 and 3,0 are written and the map's cache is empty; deliverTile
        // accepts index 0 with key 0,0 but refuses it with key 2,0.
        queue.removeFrom(2);
        assertTrue(InputModel.getCache(map).isEmpty());
        assertEquals("2,0 3,0", written(queue));
        assertTrue(queue.deliverTile(0, tile(0, 0).key, new byte[1]));
        assertFalse(queue.deliverTile(0, tile(2, 0).key, new byte[1]));
    }

    @Test
    public void tileKeyWrapsXAndBoundsY() {
        assertEquals(15, new TileKey((byte) 0, -1, 0, Z3).x);
        assertEquals(0, new TileKey((byte) 0, 16, 0, Z3).x);
        assertEquals(tile(1, 2), tile(17, 2));
        assertTrue(new TileKey((byte) 0, 0, -1, Z3).isOutOfBounds());
        assertTrue(new TileKey((byte) 0, 0, 16, Z3).isOutOfBounds());
        assertFalse(new TileKey((byte) 0, 0, 15, Z3).isOutOfBounds());
    }

    @Test
    public void tileKeyParentHalvesTowardMinusInfinity() {
        TileKey parent = new TileKey((byte) 1, 5, 7, Z3).parent(true);
        assertEquals(new TileKey((byte) 1, 2, 3, Zoom.fromLevel(2)), parent);
        assertEquals(parent, new TileKey((byte) 1, 5, 7, Z3).parent(false));
        assertEquals(-1, new TileKey((byte) 0, 0, -1, Z3).parent(true).y);
        assertEquals(-2, new TileKey((byte) 0, 0, -3, Z3).parent(true).y);
        assertNull(new TileKey((byte) 0, 0, 0, Zoom.fromLevel(0)).parent(false));
    }

    @Test
    public void tileKeyReadsWhatItWrites() throws IOException {
        TileKey key = new TileKey((byte) 2, 9, 4, Z3);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        key.write(new DataOutputStream(bytes));
        // A key is written as 10 bytes, and the last byte holds the zoom level; setting it to
        // LEVELS names no Zoom, so read must throw IOException.
        assertEquals(10, bytes.size());
        TileKey back = TileKey.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(key, back);
        assertEquals(key.hashCode(), back.hashCode());
        byte[] bad = bytes.toByteArray();
        bad[9] = (byte) Zoom.LEVELS;
        try {
            TileKey.read(new DataInputStream(new ByteArrayInputStream(bad)));
            fail("read a key without a zoom");
        } catch (IOException expected) {
        }
    }
}
