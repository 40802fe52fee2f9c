package unnamed;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A directions result: origin, destination, its itineraries and their steps, and the option
 * preferences it was asked with.
 */
public class Route implements MapDataSource {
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

    public void select(int index) { throw new UnsupportedOperationException("TODO"); }
    public boolean hasHeaderItem() { throw new UnsupportedOperationException("TODO"); }
    public boolean hasAlternatives() { throw new UnsupportedOperationException("TODO"); }
    public boolean isResolved() { throw new UnsupportedOperationException("TODO"); }
    public void merge(Route into) { throw new UnsupportedOperationException("TODO"); }
    public void applyPreferences() { throw new UnsupportedOperationException("TODO"); }
    public String getTitle() { throw new UnsupportedOperationException("TODO"); }
    public boolean isFlagged() { throw new UnsupportedOperationException("TODO"); }
    public Route getSelectedItinerary() { throw new UnsupportedOperationException("TODO"); }
    public int getStepCount() { throw new UnsupportedOperationException("TODO"); }
    public AppConfig getStep(int index) { throw new UnsupportedOperationException("TODO"); }
    public Route getTarget() { throw new UnsupportedOperationException("TODO"); }
    public void write(DataOutputStream out) throws IOException { throw new UnsupportedOperationException("TODO"); }
    public static Route read(DataInput in, LoadContext context) throws IOException { throw new UnsupportedOperationException("TODO"); }
    public void restore() { throw new UnsupportedOperationException("TODO"); }

    public ProtoWriter getTileSource() { throw new UnsupportedOperationException("TODO"); }
    public Projection[] getProjections() { throw new UnsupportedOperationException("TODO"); }
    public Answer getOrigin() { throw new UnsupportedOperationException("TODO"); }
    public Answer getBounds() { throw new UnsupportedOperationException("TODO"); }
    public int getScaledSize(int value) { throw new UnsupportedOperationException("TODO"); }
    public Zoom createRequest(InputModel model) { throw new UnsupportedOperationException("TODO"); }
    public void setOrigin(Answer origin) { throw new UnsupportedOperationException("TODO"); }
    public void setBounds(Answer bounds) { throw new UnsupportedOperationException("TODO"); }
}
