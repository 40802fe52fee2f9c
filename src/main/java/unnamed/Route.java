package unnamed;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A directions result: origin, destination, its itineraries and their steps, and the option
 * preferences it was asked with.
 */
public class Route implements MapDataSource {
    static final Table ENDPOINT = new Table().put(Table.OPTIONAL | Table.STRING, 1, null)
            .put(Table.OPTIONAL | Table.STRING, 2, null).put(Table.OPTIONAL | Table.STRING, 3, null);
    static final Table PREFERENCE = new Table().put(Table.OPTIONAL | Table.INT, 1, null)
            .put(Table.OPTIONAL | Table.INT, 2, null);
    static final Table STEP = new Table().put(Table.OPTIONAL | Table.INT, 1, null)
            .put(Table.OPTIONAL | Table.INT, 2, null).put(Table.OPTIONAL | Table.STRING, 3, null)
            .put(Table.OPTIONAL | Table.INT, 4, null).put(Table.OPTIONAL | Table.INT, 5, null);
    static final Table ITINERARY = new Table().put(Table.OPTIONAL | Table.STRING, 1, null)
            .put(Table.OPTIONAL | Table.BOOL, 2, null).put(Table.REPEATED | Table.MESSAGE, 3, STEP);
    /** The options sent with the next request: repeated preferences. */
    static final Table OPTIONS = new Table().put(Table.REPEATED | Table.MESSAGE, 1, PREFERENCE);
    /**
     * A route: 1 status, 2 the class to rebuild (0 Route, 1 Place, 2 MultiRoute, 3 DirectRoute),
     * 3 origin, 4 destination, 5 notice, 6 query, 7 preferences, 8 requested option ids (each in
     * field 1 of a preference), 9 header item, 10 alternatives, 11 selected index, 12 direction,
     * 13 and 14 origin and destination query, 15 resolved, 16 final, 17 stale, 18 stage,
     * 19 itineraries.
     */
    public static final Table SCHEMA = new Table().put(Table.OPTIONAL | Table.INT, 1, null)
            .put(Table.OPTIONAL | Table.INT, 2, null).put(Table.OPTIONAL | Table.MESSAGE, 3, ENDPOINT)
            .put(Table.OPTIONAL | Table.MESSAGE, 4, ENDPOINT).put(Table.OPTIONAL | Table.STRING, 5, null)
            .put(Table.OPTIONAL | Table.STRING, 6, null).put(Table.REPEATED | Table.MESSAGE, 7, PREFERENCE)
            .put(Table.REPEATED | Table.MESSAGE, 8, PREFERENCE).put(Table.OPTIONAL | Table.BOOL, 9, null)
            .put(Table.OPTIONAL | Table.BOOL, 10, null).put(Table.OPTIONAL | Table.INT, 11, null)
            .put(Table.OPTIONAL | Table.INT, 12, null).put(Table.OPTIONAL | Table.STRING, 13, null)
            .put(Table.OPTIONAL | Table.STRING, 14, null).put(Table.OPTIONAL | Table.BOOL, 15, null)
            .put(Table.OPTIONAL | Table.BOOL, 16, null).put(Table.OPTIONAL | Table.BOOL, 17, null)
            .put(Table.OPTIONAL | Table.INT, 18, null).put(Table.REPEATED | Table.MESSAGE, 19, ITINERARY);

    public String query;
    public ProtoWriter options;
    public int direction;
    public int selectedIndex = -1;
    public int itineraryCount;
    public int status;
    public boolean resetMap;
    public Answer origin;
    public Answer destination;
    public String notice;
    public ProtoWriter[] preferences = new ProtoWriter[0];
    public int[] requestedOptions = new int[0];
    public String originQuery;
    public String destinationQuery;
    boolean headerItem;
    boolean alternatives;
    boolean resolved;
    private Vector itineraries = new Vector();
    private ProtoWriter current;

    /**
     * Makes itinerary index current; -1 selects none.
     */
    public void select(int index) {
        selectedIndex = index;
        current = index < 0 ? null : (ProtoWriter) itineraries.elementAt(index);
    }

    public boolean hasHeaderItem() {
        return headerItem;
    }

    /**
     * Only a MultiRoute offers alternatives.
     */
    public boolean hasAlternatives() {
        return alternatives && this instanceof MultiRoute;
    }

    public boolean isResolved() {
        return resolved;
    }

    /**
     * Puts this result's itineraries, notice and direction into the given route, which keeps its
     * status and then has none selected.
     */
    public void merge(Route into) {
        into.itineraries = itineraries;
        into.itineraryCount = itineraryCount;
        into.select(-1);
        into.notice = notice;
        into.direction = direction;
    }

    /**
     * Writes the preferences into the options sent with the next request, which asks for this
     * route again (direction 0), not for its alternatives.
     */
    public void applyPreferences() {
        direction = 0;
        options = new ProtoWriter(OPTIONS);
        for (int i = 0; i < preferences.length; i++) {
            ProtoWriter p = options.newChild(1);
            p.setInt(1, preferences[i].getInt(1));
            p.setInt(2, preferences[i].getInt(2));
            options.add(1, p);
        }
    }

    /**
     * The current itinerary's title; with none selected, the origin and destination.
     */
    public String getTitle() {
        return current != null ? current.getString(1) : Places.describe(origin) + " - " + Places.describe(destination);
    }

    public boolean isFlagged() {
        return current != null && current.getBool(2);
    }

    /**
     * The current itinerary as a route of its own, or null with none selected.
     */
    public Route getSelectedItinerary() {
        if (current == null) {
            return null;
        }
        Route route = new Route();
        route.origin = origin;
        route.destination = destination;
        route.itineraries.addElement(current);
        route.itineraryCount = 1;
        route.select(0);
        return route;
    }

    public int getStepCount() {
        return current == null ? 0 : current.count(3);
    }

    /**
     * Step index of the current itinerary; its time is in milliseconds.
     */
    public AppConfig getStep(int index) {
        ProtoWriter s = current.get(3, index);
        return new AppConfig(s.getInt(1), s.getLong(2), s.getString(3), s.getInt(4), s.getInt(5));
    }

    public Route getTarget() {
        return this;
    }

    /**
     * Writes the route message, length-prefixed.
     */
    public void write(DataOutputStream out) throws IOException {
        ProtoWriter m = toMessage();
        out.writeInt(m.size());
        m.writeTo(out);
    }

    /**
     * Reads a route written by write, as the class it was written from.
     */
    public static Route read(DataInput in, LoadContext context) throws IOException {
        Route route = fromMessage(ProtoWriter.parse(SCHEMA, in));
        if (route == null) {
            throw new IOException("Malformed route");
        }
        return route;
    }

    /**
     * Makes the first itinerary current, if any: a DirectRoute's single one.
     */
    public void restore() {
        select(itineraryCount > 0 ? 0 : -1);
    }

    /**
     * A new route of the class named in a route message, filled from it; null when a field is
     * unusable (a bad point or selected index).
     */
    static Route fromMessage(ProtoWriter m) {
        int kind = m.getInt(2);
        Route route = kind == 3 ? new DirectRoute() : kind == 2 ? new MultiRoute() : kind == 1 ? new Place() : new Route();
        try {
            route.fill(m);
            return route;
        } catch (RuntimeException e) {
            return null;
        }
    }

    void fill(ProtoWriter m) {
        status = m.getInt(1);
        origin = m.has(3) ? toAnswer(m.getMessage(3)) : null;
        destination = m.has(4) ? toAnswer(m.getMessage(4)) : null;
        notice = m.getString(5);
        query = m.getString(6);
        preferences = new ProtoWriter[m.count(7)];
        for (int i = 0; i < preferences.length; i++) {
            preferences[i] = m.get(7, i);
        }
        applyPreferences();
        requestedOptions = new int[m.count(8)];
        for (int i = 0; i < requestedOptions.length; i++) {
            requestedOptions[i] = m.get(8, i).getInt(1);
        }
        headerItem = m.getBool(9);
        alternatives = m.getBool(10);
        direction = m.getInt(12);
        originQuery = m.getString(13);
        destinationQuery = m.getString(14);
        resolved = m.getBool(15);
        itineraries = new Vector();
        itineraryCount = m.count(19);
        for (int i = 0; i < itineraryCount; i++) {
            itineraries.addElement(m.get(19, i));
        }
        select(ProtoWriter.getInt(m, 11, -1));
    }

    ProtoWriter toMessage() {
        ProtoWriter m = new ProtoWriter(SCHEMA);
        m.setInt(1, status);
        m.setInt(2, this instanceof DirectRoute ? 3 : this instanceof MultiRoute ? 2 : this instanceof Place ? 1 : 0);
        if (origin != null) {
            m.set(3, endpoint(m, 3, origin));
        }
        if (destination != null) {
            m.set(4, endpoint(m, 4, destination));
        }
        m.set(5, notice);
        m.set(6, query);
        for (int i = 0; i < preferences.length; i++) {
            m.add(7, preferences[i]);
        }
        for (int i = 0; i < requestedOptions.length; i++) {
            ProtoWriter id = m.newChild(8);
            id.setInt(1, requestedOptions[i]);
            m.add(8, id);
        }
        m.setBool(9, headerItem);
        m.setBool(10, alternatives);
        m.setInt(11, selectedIndex);
        m.setInt(12, direction);
        m.set(13, originQuery);
        m.set(14, destinationQuery);
        m.setBool(15, resolved);
        for (int i = 0; i < itineraryCount; i++) {
            m.add(19, (ProtoWriter) itineraries.elementAt(i));
        }
        return m;
    }

    private static ProtoWriter endpoint(ProtoWriter m, int tag, Answer a) {
        ProtoWriter child = m.newChild(tag);
        child.set(1, a.text);
        child.set(2, a.title);
        child.set(3, a.point == null ? null : a.point.encode());
        return child;
    }

    private static Answer toAnswer(ProtoWriter message) {
        String point = message.getString(3);
        return Answer.of(message.getString(1), point == null ? null : Projection.parse(point), null, message.getString(2), null);
    }

    public ProtoWriter getTileSource() {
        return toMessage();
    }

    public Projection[] getProjections() {
        return new DateEditor(origin, destination).getProjections();
    }

    public Answer getOrigin() {
        return origin;
    }

    public Answer getDestination() {
        return destination;
    }

    public int getScaledSize(int value) {
        return new DateEditor(origin, destination).getScaledSize(value);
    }

    public Zoom createRequest(InputModel model) {
        return new DateEditor(origin, destination).createRequest(model);
    }

    public void setOrigin(Answer origin) {
        this.origin = origin;
    }

    public void setDestination(Answer destination) {
        this.destination = destination;
    }
}
