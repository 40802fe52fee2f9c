package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A server response made of parts, holding the route they describe.
 */
public abstract class ProtoResponse {
    private final MapDataSource source;
    private ProtoWriter part;
    private Route route;

    public ProtoResponse(RequestSource source) {
        this.source = null;
    }

    /**
     * With a message, the response is loaded from it at once.
     */
    public ProtoResponse(MapDataSource source, ProtoWriter message) {
        this.source = source;
        if (message != null) {
            read(message);
        }
    }

    /**
     * Reads a route message (Route.SCHEMA) into the route and keeps it as part 0. A message is
     * malformed, and false returned, when a field is unusable, or unless it has itineraries, each
     * with a timed step before its last (the route overview sums those), or else a status other
     * than 0 with a notice saying why there are none.
     */
    public boolean load(ProtoWriter message) throws IOException {
        return read(message);
    }

    private boolean read(ProtoWriter message) {
        part = message;
        route = Route.fromMessage(message);
        if (route == null) {
            return false;
        }
        if (source != null) {
            if (route.origin == null) {
                route.origin = source.getOrigin();
            }
            if (route.destination == null) {
                route.destination = source.getDestination();
            }
        }
        int count = message.count(19);
        for (int i = 0; i < count; i++) {
            ProtoWriter itinerary = message.get(19, i);
            boolean timed = false;
            for (int j = itinerary.count(3) - 2; j >= 0 && !timed; j--) {
                timed = itinerary.get(3, j).getLong(2) != 0;
            }
            if (!timed) {
                return false;
            }
        }
        return count > 0 || route.status != 0 && !StringUtil.isEmpty(route.notice);
    }

    public Route getRoute() {
        return route;
    }

    /**
     * The part messages; there is one, the route message.
     */
    public ProtoWriter getPart(int index) {
        return index == 0 ? part : null;
    }

    public abstract int getFirstPartIndex();
    public abstract int getPartCount();
    public abstract int getStepCount();
    public abstract void writeTo(DataOutput out) throws IOException;
}
