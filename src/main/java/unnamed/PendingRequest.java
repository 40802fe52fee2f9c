package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A log upload. acknowledged is set once its records are written into the request body (before
 * the request is sent) and completed once the reply, or the empty reply of a failure, is read; each
 * change notifies the lock.
 */
public class PendingRequest implements PersistableState {
    public volatile boolean acknowledged;
    public volatile boolean completed;
    private final String[] records;
    private final Object lock;

    PendingRequest(String[] records, Object lock) {
        this.records = records;
        this.lock = lock == null ? this : lock;
    }

    void acknowledge() {
        synchronized (lock) {
            acknowledged = true;
            lock.notifyAll();
        }
    }

    void complete() {
        synchronized (lock) {
            completed = true;
            lock.notifyAll();
        }
    }

    public void writeTo(DataOutput out) throws IOException {
        out.writeShort(records.length);
        for (int i = 0; i < records.length; i++) {
            out.writeUTF(records[i]);
        }
        acknowledge();
    }

    public boolean readFrom(DataInput in) {
        complete();
        return true;
    }

    public boolean isDirty() {
        return !acknowledged;
    }

    public boolean isEmpty() {
        return records.length == 0;
    }

    public boolean isLoaded() {
        return completed;
    }

    public int getVersion() {
        return 11;
    }
}
