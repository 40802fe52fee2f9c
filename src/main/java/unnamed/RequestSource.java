package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A query sent to the server; its reply goes to the polling task, if any, or, for a place, to the
 * map controller.
 */
public class RequestSource implements PersistableState {
    /** 1 text, 2 type, 3 mode, 4 destination (a route's direction), 5 reference, 6 source, 7 options. */
    public static final Table QUERY = new Table().put(Table.OPTIONAL | Table.STRING, 1, null)
            .put(Table.OPTIONAL | Table.INT, 2, null).put(Table.OPTIONAL | Table.INT, 3, null)
            .put(Table.OPTIONAL | Table.INT, 4, null).put(Table.OPTIONAL | Table.STRING, 5, null)
            .put(Table.OPTIONAL | Table.STRING, 6, null).put(Table.OPTIONAL | Table.MESSAGE, 7, Route.OPTIONS);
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
    private final ProtoWriter options;
    private final MapController map;
    private boolean loaded;

    public RequestSource(String text, int type, int mode, int destination, String reference, String source, ActionTask polling,
            ProtoWriter options, MapController map) {
        this.text = text;
        this.type = type;
        this.mode = mode;
        this.destination = destination;
        this.reference = reference;
        this.source = source;
        this.polling = polling;
        this.options = options;
        this.map = map;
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
        query.set(7, options);
        byte[] bytes = query.toByteArray();
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /**
     * Reads the reply. A place loaded ("l") or a route asked again ("r") is answered with a route
     * message, parsed for this request and handed to the map controller, or null when the reply
     * holds no route. Any other reply holds text, point and title; one that holds something is
     * loaded and goes to the polling task. An empty one (a failed exchange) is not handed on, so
     * the task does not ask again for nothing.
     */
    public boolean readFrom(DataInput in) throws IOException {
        if ("l".equals(source) || "r".equals(source)) {
            Route route = null;
            try {
                route = DirectionsResponse.parse(ProtoWriter.parse(Route.SCHEMA, in), this).getRoute();
            } catch (IOException e) {
                Log.logError("Directions", e);
            }
            loaded = route != null;
            map.onPlaceLoaded(route, "l".equals(source));
            return loaded;
        }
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
