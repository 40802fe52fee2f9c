package unnamed;

import java.util.Vector;

/**
 * Directions from the current location to a destination picked from the history.
 */
public class DirectionsTask extends BaseForm {
    private final RouteTable routeTable;
    private int destination = -1;

    public DirectionsTask(AppController appController, Callback canvas, RouteTable routeTable) {
        super(appController, canvas);
        this.routeTable = routeTable;
    }

    public void show() {
        destination = -1;
        super.show();
    }

    public void buildView() {
        Vector entries = routeTable.getEntries();
        String[] links = new String[entries.size()];
        entries.copyInto(links);
        setContent(StringTable.getString(617), new String[] {StringUtil.format(StringTable.getString(618), getStart()),
            links.length == 0 ? StringTable.getString(619) : null}, links);
        super.buildView();
    }

    public int handleEvent(KeyEvent e) {
        int result = super.handleEvent(e);
        if (result == 1) {
            destination = selectedIndex - (page.size() - routeTable.getEntries().size());
        }
        return result;
    }

    /**
     * True when no destination is picked, so there is nothing to ask for.
     */
    public boolean isLoaded() {
        return destination < 0;
    }

    /**
     * The current location, or the words for it when it is not known.
     */
    public String getStart() {
        StringTable session = Dispatcher.getSession();
        String here = session == null ? null : session.getCurrentText();
        return here == null ? StringTable.getString(601) : here;
    }

    /**
     * The index of the picked history entry, or -1.
     */
    public int getDestination() {
        return destination;
    }
}
