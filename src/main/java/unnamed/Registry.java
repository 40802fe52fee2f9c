package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.util.Vector;

public final class Registry {
    private static final Vector listeners = new Vector();

    /**
     * The listener is asked to drop what it can reload when memory should be freed.
     */
    public static void addListener(CommandListener2 listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public static void releaseAll() {
        for (int i = 0; i < listeners.size(); i++) {
            ((CommandListener2) listeners.elementAt(i)).clearData();
        }
    }

    /**
     * The stored record as a stream, or null when it is absent.
     */
    public static DataInput openRecord(Navigator store, String name) {
        byte[] data = store.readFile(name);
        return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
    }
}
