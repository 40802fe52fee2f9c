package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A server response made of parts, holding the route they describe.
 */
public abstract class ProtoResponse {
    public ProtoResponse(RequestSource source) { throw new UnsupportedOperationException("TODO"); }
    public ProtoResponse(MapDataSource source, ProtoWriter message) { throw new UnsupportedOperationException("TODO"); }
    public boolean load(ProtoWriter message) throws IOException { throw new UnsupportedOperationException("TODO"); }
    public Route getRoute() { throw new UnsupportedOperationException("TODO"); }
    public ProtoWriter getPart(int index) { throw new UnsupportedOperationException("TODO"); }
    public abstract int getFirstPartIndex();
    public abstract int getPartCount();
    public abstract int getStepCount();
    public abstract void writeTo(DataOutput out) throws IOException;
}
