package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A query sent to the server; its reply goes to the polling task, if any.
 */
public class RequestSource implements PersistableState {
    private static final Table QUERY = new Table().put(Table.OPTIONAL | Table.STRING, 1, null)
            .put(Table.OPTIONAL | Table.INT, 2, null).put(Table.OPTIONAL | Table.INT, 3, null)
            .put(Table.OPTIONAL | Table.INT, 4, null).put(Table.OPTIONAL | Table.STRING, 5, null)
            .put(Table.OPTIONAL | Table.STRING, 6, null);
    /** The reply: text, point as "lat,lng" and title. */
    private static final Table REPLY = new Table().put(Table.OPTIONAL | Table.STRING, 1, null)
            .put(Table.OPTIONAL | Table.STRING, 2, null).put(Table.OPTIONAL | Table.STRING, 3, null);

    private final String text;
    private final int type;
    private final int mode;
    private final int destination;
    private final String reference;
    private final String source;
    private final ActionTask polling;
    private boolean loaded;

    public RequestSource(String text, int type, int mode, int destination, String reference, String source, ActionTask polling) {
        this.text = text;
        this.type = type;
        this.mode = mode;
        this.destination = destination;
        this.reference = reference;
        this.source = source;
        this.polling = polling;
    }

    /**
     * Writes the query as a length-prefixed message.
     */
    public void writeTo(DataOutput out) throws IOException {
        ProtoWriter query = new ProtoWriter(QUERY);
        query.set(1, text);
        query.setInt(2, type);
        query.setInt(3, mode);
        query.setInt(4, destination);
        query.set(5, reference);
        query.set(6, source);
        byte[] bytes = query.toByteArray();
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /**
     * Reads the reply; one that holds something is loaded and goes to the polling task. An empty
     * one (a failed exchange) is not handed on, so the task does not ask again for nothing.
     */
    public boolean readFrom(DataInput in) throws IOException {
        ProtoWriter reply = ProtoWriter.parse(REPLY, in);
        loaded = reply.size() > 0;
        if (loaded && polling != null) {
            polling.saveData(reply);
        }
        return loaded;
    }

    public boolean isDirty() {
        return false;
    }

    public boolean isEmpty() {
        return text == null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getVersion() {
        return 40;
    }
}
