/*
 * Persists two blobs in record stores, each holding its blob as record 1: a data string and a
 * table of settings mapping names to bytes. The constructor loads both. Settings changes stay in
 * memory until commit rewrites the whole table, and save commits and then writes the data.
 * writeFile replaces a store by deleting and recreating it, and readFile returns null for a store
 * that is missing or empty.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The app's store on record stores: the saved navigator data, settings (kept until commit), and
 * files, one record store each.
 */
public class Navigator {
    private static final String DATA = "NAV_DATA";
    private static final String SETTINGS = "SETTINGS";
    private final Hashtable settings = new Hashtable();
    private String data;

    public Navigator() {
        byte[] saved = readFile(DATA);
        // A missing store leaves the data empty rather than null.
        data = saved == null ? "" : new String(saved);
        byte[] stored = readFile(SETTINGS);
        if (stored != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(stored));
                // The layout is a short count, then for each setting a UTF name, an int length and
                // the value bytes; commit writes the same layout.
                for (int n = in.readShort(); n > 0; n--) {
                    String name = in.readUTF();
                    byte[] value = new byte[in.readInt()];
                    in.readFully(value);
                    settings.put(name, value);
                }
            } catch (IOException e) {
                // A truncated table keeps the settings read before the error.
                Log.logError("Navigator", e);
            }
        }
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Drops settings in memory only; the stored table changes at the next commit.
     */
    public void reset() {
        settings.clear();
    }

    public void save() {
        commit();
        writeFile(data.getBytes(), DATA);
    }

    public byte[] getSetting(String name) {
        return (byte[]) settings.get(name);
    }

    /**
     * null removes the setting.
     */
    public void putSetting(String name, byte[] value) {
        if (value == null) {
            settings.remove(name);
        } else {
            settings.put(name, value);
        }
    }

    public void commit() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(settings.size());
            for (Enumeration e = settings.keys(); e.hasMoreElements(); ) {
                String name = (String) e.nextElement();
                byte[] value = (byte[]) settings.get(name);
                out.writeUTF(name);
                out.writeInt(value.length);
                out.write(value);
            }
            writeFile(bytes.toByteArray(), SETTINGS);
        } catch (IOException e) {
            Log.logError("Navigator", e);
        }
    }

    /**
     * null when there is no such file.
     */
    public byte[] readFile(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                // Only the first record is read; record ids start at 1, and an empty store reads
                // as missing.
                return store.getNumRecords() == 0 ? null : store.getRecord(1);
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            // An absent store also ends up here, so callers see null.
            return null;
        }
    }

    /**
     * null data deletes the file.
     */
    public void writeFile(byte[] data, String name) {
        // Deleting first leaves a fresh store whose only record gets id 1, the one readFile reads.
        deleteRecord(name);
        if (data != null) {
            try {
                RecordStore store = RecordStore.openRecordStore(name, true);
                store.addRecord(data, 0, data.length);
                store.closeRecordStore();
            } catch (RecordStoreException e) {
                Log.logError("Navigator", e);
            }
        }
    }

    public void deleteRecord(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreException e) {
            // absent already
        }
    }
}
