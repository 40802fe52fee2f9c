package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A tagged message of a schema, with nested and repeated fields and a binary form: protobuf's
 * wire format, numbers and bools as varints, strings, bytes and messages length-delimited.
 */
public class ProtoWriter {
    private final Table schema;
    /** The values of each tag: Long for numbers and bools, String, byte[] or ProtoWriter. */
    private final Vector[] fields;

    public ProtoWriter(Table schema) {
        this.schema = schema;
        fields = new Vector[schema.codes.length];
    }

    public int getInt(int tag) {
        return (int) getLong(tag);
    }

    public long getLong(int tag) {
        Object v = value(tag);
        return v == null ? 0 : ((Long) v).longValue();
    }

    public String getString(int tag) {
        return (String) value(tag);
    }

    public byte[] getBytes(int tag) {
        return (byte[]) value(tag);
    }

    public boolean getBool(int tag) {
        return getLong(tag) != 0;
    }

    public boolean has(int tag) {
        return count(tag) > 0;
    }

    /**
     * The nested message at tag, or null when absent.
     */
    public ProtoWriter getMessage(int tag) {
        return (ProtoWriter) value(tag);
    }

    public int count(int tag) {
        return tag < fields.length && fields[tag] != null ? fields[tag].size() : 0;
    }

    public ProtoWriter get(int tag, int index) {
        return (ProtoWriter) fields[tag].elementAt(index);
    }

    public void set(int tag, ProtoWriter child) {
        store(tag, child, false);
    }

    public void set(int tag, String value) {
        store(tag, value, false);
    }

    public void set(int tag, byte[] value) {
        store(tag, value, false);
    }

    public void setInt(int tag, int value) {
        store(tag, new Long(value), false);
    }

    public void setLong(int tag, long value) {
        store(tag, new Long(value), false);
    }

    public void setBool(int tag, boolean value) {
        store(tag, new Long(value ? 1 : 0), false);
    }

    public void add(int tag, ProtoWriter child) {
        store(tag, child, true);
    }

    public void addInt(int tag, int value) {
        store(tag, new Long(value), true);
    }

    /**
     * An empty message of the nested schema of tag, not attached.
     */
    public ProtoWriter newChild(int tag) {
        return new ProtoWriter((Table) schema.value(tag));
    }

    public int size() {
        return toByteArray().length;
    }

    public void writeTo(OutputStream out) throws IOException {
        for (int tag = 0; tag < fields.length; tag++) {
            for (int i = 0; i < count(tag); i++) {
                Object value = fields[tag].elementAt(i);
                if (value instanceof Long) {
                    writeVarint(out, tag << 3);
                    writeVarint(out, ((Long) value).longValue());
                } else {
                    byte[] b = value instanceof String ? ((String) value).getBytes("UTF-8")
                            : value instanceof ProtoWriter ? ((ProtoWriter) value).toByteArray() : (byte[]) value;
                    writeVarint(out, tag << 3 | 2);
                    writeVarint(out, b.length);
                    out.write(b);
                }
            }
        }
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeTo(out);
        } catch (IOException e) {
            // only an unknown UTF-8 encoding could get here
            throw new RuntimeException(e.toString());
        }
        return out.toByteArray();
    }

    /**
     * Reads a length-prefixed message. A stream that ends at once, or fails, gives an empty one.
     */
    public static ProtoWriter parse(Table schema, DataInput in) {
        int length = -1;
        try {
            length = in.readInt();
            byte[] data = new byte[length];
            in.readFully(data);
            return read(schema, data);
        } catch (IOException e) {
            if (length >= 0 || !(e instanceof EOFException)) {
                Log.logError("Proto", e);
            }
            return new ProtoWriter(schema);
        }
    }

    /**
     * The int at tag of msg, or def when msg is null or lacks the field.
     */
    public static int getInt(ProtoWriter msg, int tag, int def) {
        return msg != null && msg.has(tag) ? msg.getInt(tag) : def;
    }

    public static long getLong(ProtoWriter msg, int tag) {
        return msg == null ? 0 : msg.getLong(tag);
    }

    /**
     * The traffic of the active connection, like "12 KB".
     */
    public static String getSummary() {
        InputModel connection = InputModel.getActive();
        return (connection == null ? 0 : (connection.readCount + connection.writeCount) / 1024) + " KB";
    }

    /**
     * The first value at tag, or the schema's default (never a nested schema) when absent.
     */
    private Object value(int tag) {
        if (has(tag)) {
            return fields[tag].elementAt(0);
        }
        return (schema.code(tag) & 0xFF) == Table.MESSAGE ? null : schema.value(tag);
    }

    /**
     * Sets (or with append adds) value at tag; setting null clears the field.
     */
    private void store(int tag, Object value, boolean append) {
        if (!append || fields[tag] == null) {
            fields[tag] = value == null ? null : new Vector();
        }
        if (value != null) {
            fields[tag].addElement(value);
        }
    }

    private static ProtoWriter read(Table schema, byte[] data) throws IOException {
        ProtoWriter msg = new ProtoWriter(schema);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        while (in.available() > 0) {
            int key = (int) readVarint(in);
            int tag = key >>> 3;
            int code = schema.code(tag);
            Object value;
            if ((key & 7) == 0) {
                value = new Long(readVarint(in));
            } else if ((key & 7) == 2) {
                byte[] b = new byte[(int) readVarint(in)];
                in.readFully(b);
                value = (code & 0xFF) == Table.MESSAGE ? read((Table) schema.value(tag), b)
                        : (code & 0xFF) == Table.STRING ? new String(b, "UTF-8") : b;
            } else {
                throw new IOException("Wire type " + (key & 7));
            }
            // unknown tags are skipped
            if (code != 0) {
                msg.store(tag, value, (code & Table.REPEATED) != 0);
            }
        }
        return msg;
    }

    private static long readVarint(DataInput in) throws IOException {
        long v = 0;
        int b;
        int shift = 0;
        do {
            b = in.readUnsignedByte();
            v |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while (b >= 0x80);
        return v;
    }

    private static void writeVarint(OutputStream out, long v) throws IOException {
        while ((v & ~0x7FL) != 0) {
            out.write((int) v & 0x7F | 0x80);
            v >>>= 7;
        }
        out.write((int) v);
    }
}
