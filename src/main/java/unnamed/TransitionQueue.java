package unnamed;

import java.util.Vector;

/**
 * The place loader: queued directions requests, the places loaded so far and the routes put in
 * front of them; it saves the map's place among the saved places.
 */
public class TransitionQueue extends BaseForm {
    private final StringTable statusLine;
    private final RouteTable routeTable;
    private final String base;
    private final Vector requests = new Vector();
    private final Vector places = new Vector();
    public int loadState;

    public TransitionQueue(AppController appController, InputModel model, StringTable session, Callback canvas,
            StringTable statusLine, RouteTable routeTable, String base) {
        super(appController, canvas);
        this.statusLine = statusLine;
        this.routeTable = routeTable;
        this.base = base;
    }

    /**
     * The path of directions requests.
     */
    public static String getDefault() {
        return "directions";
    }

    /**
     * Queues a directions request, remembers its destination in the history and shows the
     * loader, loading.
     */
    public void enqueue(DateEditor request) {
        requests.addElement(request);
        String destination = describe(request.getDestination());
        if (destination.length() > 0 && !routeTable.getEntries().contains(destination)) {
            routeTable.getEntries().addElement(destination);
        }
        loadState = 1;
        show();
    }

    public Vector getRequests() {
        return requests;
    }

    private static String describe(Answer answer) {
        return answer == null || answer.text == null ? "" : answer.text;
    }

    public void add(Place place) {
        places.addElement(place);
        loadState = 3;
        refresh();
    }

    public void remove(Place place) {
        places.removeElement(place);
        refresh();
    }

    /**
     * Puts a route before the loaded places; code says where it came from (1 a resolver, 2 the
     * route screen, 4 a listing).
     */
    public void insert(Route route, int code) {
        places.insertElementAt(route, 0);
        loadState = code;
        refresh();
    }

    /**
     * Adds the map's place in data (its position) to the saved places and says so on the status
     * line.
     */
    public void write(ProtoWriter data) {
        if (data != null) {
            Model.getInstance().entries.add(data.getString(1));
            statusLine.setText(StringTable.getString(648));
        }
    }

    /**
     * The query of the last request, for example "directions?saddr=A&daddr=B".
     */
    public String getPlaceUrl() {
        DateEditor last = (DateEditor) requests.lastElement();
        return base + "?saddr=" + describe(last.getOrigin()) + "&daddr=" + describe(last.getDestination());
    }

    public void buildView() {
        Vector lines = new Vector();
        for (int i = 0; i < requests.size(); i++) {
            DateEditor r = (DateEditor) requests.elementAt(i);
            lines.addElement(describe(r.getOrigin()) + " - " + describe(r.getDestination()));
        }
        for (int i = 0; i < places.size(); i++) {
            lines.addElement(((Route) places.elementAt(i)).getTitle());
        }
        String[] text = new String[lines.size()];
        lines.copyInto(text);
        setContent(StringTable.getString(620), text, requests.isEmpty() ? null : new String[] {StringTable.getString(621)});
        super.buildView();
    }
}
