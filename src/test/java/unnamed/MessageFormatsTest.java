/*
 * Checks the app's binary encodings with real bytes: messages are built with ProtoWriter against a
 * Table of fields, written with a four-byte size prefix and parsed back, while track points, cache
 * entries, parse errors and item ordering are checked against fixed inputs. Each test builds its
 * own data, so the tests share no state and may run in any order.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

/**
 * The binary formats of messages, track points and cache entries, checked with real bytes.
 */
public class MessageFormatsTest {
    private static DataInputStream in(byte[] b) {
        return new DataInputStream(new ByteArrayInputStream(b));
    }

    /** writeInt(size) then the message bytes, as requests and stores frame them. */
    private static DataInputStream framed(ProtoWriter m) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(m.size());
        m.writeTo(out);
        // Ties size() to the bytes writeTo actually produces, so a mismatch between the two shows
        // up here.
        assertEquals(4 + m.size(), bytes.size());
        return in(bytes.toByteArray());
    }

    @Test
    public void protoWriterRoundTripsNestedAndRepeatedFields() throws IOException {
        ProtoWriter client = new ProtoWriter(Table.client);
        client.setInt(16, 2);
        // The exact bytes for field 16 fix the encoding used with the client table.
        assertArrayEquals(new byte[] {(byte) 0x80, 1, 2}, client.toByteArray());

        // Table entries are flags, tag and default; field 4 is never set, so its default 7 comes
        // back after parsing.
        Table item = new Table().put(Table.OPTIONAL | Table.STRING, 1, null);
        Table list = new Table().put(Table.REPEATED | Table.MESSAGE, 1, item)
                .put(Table.OPTIONAL | Table.BYTES, 2, null).put(Table.OPTIONAL | Table.BOOL, 3, null)
                .put(Table.OPTIONAL | Table.INT, 4, new Long(7)).put(Table.OPTIONAL | Table.INT, 5, null);
        ProtoWriter m = new ProtoWriter(list);
        // Three nested children with a non-ASCII string; index 2 is the last, "café 2".
        for (int i = 0; i < 3; i++) {
            ProtoWriter child = m.newChild(1);
            child.set(1, "caf\u00e9 " + i);
            m.add(1, child);
        }
        m.set(2, new byte[] {1, 2, 3});
        m.setBool(3, true);
        // A negative int must survive the round trip.
        m.setInt(5, -5);
        ProtoWriter back = ProtoWriter.parse(list, framed(m));
        assertEquals(3, back.count(1));
        assertEquals("caf\u00e9 2", back.get(1, 2).getString(1));
        assertArrayEquals(new byte[] {1, 2, 3}, back.getBytes(2));
        assertTrue(back.getBool(3));
        assertEquals(7, back.getInt(4));
        assertEquals(-5, back.getInt(5));

        // unknown tags are skipped; a field set to null is cleared
        Table fewer = new Table().put(Table.OPTIONAL | Table.INT, 5, null);
        // A table that knows only tag 5 still reads it and skips the other fields.
        assertEquals(-5, ProtoWriter.parse(fewer, framed(m)).getInt(5));
        m.set(2, (byte[]) null);
        assertFalse(ProtoWriter.parse(list, framed(m)).has(2));

        // a stream that ends at once gives an empty message
        assertEquals(0, ProtoWriter.parse(list, in(new byte[0])).size());
    }

    @Test
    public void absentNestedFieldsGiveDefaults() throws IOException {
        ProtoWriter action = new ProtoWriter(Table.ACTION);
        action.setInt(1, 3);
        ProtoWriter back = ProtoWriter.parse(Table.ACTION, framed(action));
        // The static getters return the given default for an absent field or a null message;
        // getLong on null gives 0.
        assertEquals(3, ProtoWriter.getInt(back, 1, -1));
        assertNull(back.getMessage(2));
        assertEquals(-1, ProtoWriter.getInt(back.getMessage(2), 1, -1));
        assertEquals(0, ProtoWriter.getLong(null, 4));
        assertNull(back.getMessage(3));
    }

    @Test
    public void protoRecordMessages() throws IOException {
        // An empty record has no message, but its summary does, with a positive value in field 1
        // and an entry whose unset fields read as absent, null or -1.
        assertNull(ProtoRecord.getEmpty().toMessage());
        ProtoWriter summary = ProtoRecord.getEmpty().toSummaryMessage();
        ProtoWriter back = ProtoWriter.parse(Table.RECORD, framed(summary));
        assertEquals(summary.getLong(1), back.getLong(1));
        assertTrue(back.getLong(1) > 0);
        ProtoWriter entry = back.getMessage(2);
        assertFalse(entry.has(1));
        assertNull(entry.getString(2));
        assertEquals(-1, entry.getInt(4));
    }

    @Test
    public void defaultTablesParseWhatTheyDescribe() throws IOException {
        ProtoWriter primary = new ProtoWriter(DefaultTables.primaryTable);
        assertEquals(0, primary.getLong(1));
        // 1L << 40 is 1099511627776, above the int range, so it checks that longs keep their high
        // bits.
        primary.setLong(1, 1L << 40);
        ProtoWriter entry = primary.newChild(2);
        entry.set(1, "a");
        primary.set(2, entry);
        ProtoWriter back = ProtoWriter.parse(DefaultTables.primaryTable, framed(primary));
        assertEquals(1L << 40, back.getLong(1));
        assertEquals("a", back.getMessage(2).getString(1));

        ProtoWriter secondary = new ProtoWriter(DefaultTables.secondaryTable);
        secondary.add(2, secondary.newChild(2));
        secondary.add(2, secondary.newChild(2));
        // Two children added to the repeated field parse back as two.
        assertEquals(2, ProtoWriter.parse(DefaultTables.secondaryTable, framed(secondary)).count(2));
    }

    @Test(expected = IOException.class)
    public void malformedDirectionsAreAnIOException() throws IOException {
        // An empty route message is not valid directions, and parse reports this as an
        // IOException.
        DirectionsResponse.parse(ProtoWriter.parse(Route.SCHEMA, framed(new ProtoWriter(Route.SCHEMA))), null);
    }

    @Test
    public void trackPointsReadSevenBytesEach() throws IOException {
        byte[] two = {0, 2, 0, 10, (byte) 0xFF, (byte) 0xF6, 1, 104, 50, 0, 1, 0, 2, 0, 0, (byte) 0xFE};
        // Two points are read with no source; the later single-point read must be rejected with an
        // IllegalArgumentException, which the fail message ties to an azimuth of 361.
        TrackPoint[] points = TrackPoint.readAll(null, in(two));
        assertEquals(2, points.length);
        assertEquals(10, points[0].x);
        assertEquals(-10, points[0].y);
        assertEquals(360, points[0].azimuth);
        assertEquals(50, points[0].speed);
        assertTrue(points[0].hasSpeed());
        assertFalse(points[1].hasSpeed());
        assertTrue(points[1].isStopped());
        try {
            TrackPoint.readAll(null, in(new byte[] {0, 1, 0, 0, 0, 0, 1, 105, 0}));
            fail("azimuth 361 accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void cacheEntriesRoundTripAndExpire() throws IOException {
        long now = System.currentTimeMillis();
        // Written and read back; the count and the projection's longitude survive.
        CacheEntry entry = new CacheEntry(2, 5, 9, new Projection(37000000, -122000000), now);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        entry.writeTo(new DataOutputStream(bytes));
        CacheEntry back = CacheEntry.readFrom(in(bytes.toByteArray()));
        assertEquals(9, back.count);
        assertEquals(-122000000, back.kind.lng);
        assertFalse(back.isExpired());

        // Equality looks only at the first two values, and their order matters.
        assertEquals(entry, new CacheEntry(2, 5, -1, null, 0));
        assertFalse(entry.equals(new CacheEntry(5, 2, 9, null, now)));
        // Entries expire after four hours (4 × 3600000 ms): one second past that is expired, a
        // minute short of it is not.
        assertTrue(new CacheEntry(2, 5, 9, null, now - 4 * 3600000L - 1000).isExpired());
        assertFalse(new CacheEntry(2, 5, 9, null, now - 4 * 3600000L + 60000).isExpired());
    }

    @Test
    public void parseExceptionNamesTheParserPosition() throws IOException {
        Parser parser = new Parser();
        // next() succeeds once and leaves the position at 3; the message adds that position and
        // the cause's toString. The following call meets the unclosed tag and fails at position 4.
        parser.setInput(new StringReader("ab<c"));
        assertTrue(parser.next());
        assertEquals("bad tag (position:3) caused by: java.io.IOException: eof",
                new ParseException("bad tag", parser, new IOException("eof")).getMessage());
        assertEquals("(position:3) ", new ParseException(null, parser, null).getMessage());
        try {
            parser.next();
            fail("open tag accepted");
        } catch (IOException e) {
            assertEquals("unterminated tag (position:4) ", e.getMessage());
        }
    }

    @Test
    public void timestampComparatorOrdersItemsStably() {
        ItemManager manager = new ItemManager();
        // The comparator is constructed with the manager and not kept; refresh then orders the
        // items by their recorded times.
        new TimestampComparator("time", manager);
        long[] times = {30, 10, 20, 10};
        Item[] items = new Item[times.length];
        for (int i = 0; i < times.length; i++) {
            items[i] = new Item(false, false, false);
            items[i].record(null, new Long(times[i]));
            manager.items.addElement(items[i]);
        }
        ItemManager.refresh(manager);
        // Times 30, 10, 20, 10 sort to items 1, 3, 2, 0, so the two 10s keep their insertion
        // order.
        assertSame(items[1], manager.items.elementAt(0));
        assertSame(items[3], manager.items.elementAt(1));
        assertSame(items[2], manager.items.elementAt(2));
        assertSame(items[0], manager.items.elementAt(3));
    }
}
