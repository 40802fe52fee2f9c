package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A tagged message of a schema, with nested and repeated fields and a binary form.
 */
public class ProtoWriter {
    public ProtoWriter(Table schema) { throw new UnsupportedOperationException("TODO"); }
    public int getInt(int tag) { throw new UnsupportedOperationException("TODO"); }
    public long getLong(int tag) { throw new UnsupportedOperationException("TODO"); }
    public String getString(int tag) { throw new UnsupportedOperationException("TODO"); }
    public byte[] getBytes(int tag) { throw new UnsupportedOperationException("TODO"); }
    public boolean getBool(int tag) { throw new UnsupportedOperationException("TODO"); }
    public boolean has(int tag) { throw new UnsupportedOperationException("TODO"); }
    public ProtoWriter getMessage(int tag) { throw new UnsupportedOperationException("TODO"); }
    public int count(int tag) { throw new UnsupportedOperationException("TODO"); }
    public ProtoWriter get(int tag, int index) { throw new UnsupportedOperationException("TODO"); }
    public void set(int tag, ProtoWriter child) { throw new UnsupportedOperationException("TODO"); }
    public void set(int tag, String value) { throw new UnsupportedOperationException("TODO"); }
    public void set(int tag, byte[] value) { throw new UnsupportedOperationException("TODO"); }
    public void setInt(int tag, int value) { throw new UnsupportedOperationException("TODO"); }
    public void setLong(int tag, long value) { throw new UnsupportedOperationException("TODO"); }
    public void setBool(int tag, boolean value) { throw new UnsupportedOperationException("TODO"); }
    public void add(int tag, ProtoWriter child) { throw new UnsupportedOperationException("TODO"); }
    public void addInt(int tag, int value) { throw new UnsupportedOperationException("TODO"); }
    public ProtoWriter newChild(int tag) { throw new UnsupportedOperationException("TODO"); }
    public int size() { throw new UnsupportedOperationException("TODO"); }
    public void writeTo(OutputStream out) throws IOException { throw new UnsupportedOperationException("TODO"); }
    public byte[] toByteArray() { throw new UnsupportedOperationException("TODO"); }
    public static ProtoWriter parse(Table schema, DataInput in) { throw new UnsupportedOperationException("TODO"); }
    public static int getInt(ProtoWriter msg, int tag, int def) { throw new UnsupportedOperationException("TODO"); }
    public static long getLong(ProtoWriter msg, int tag) { throw new UnsupportedOperationException("TODO"); }
    public static String getSummary() { throw new UnsupportedOperationException("TODO"); }
}
