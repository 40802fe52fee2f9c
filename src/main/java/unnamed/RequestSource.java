package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A query sent to the server; its reply goes to the polling task, if any.
 */
public class RequestSource implements PersistableState {
    public RequestSource(String text, int type, int mode, int destination, String reference, String source, ActionTask polling) { throw new UnsupportedOperationException("TODO"); }
    public void writeTo(DataOutput out) throws IOException { throw new UnsupportedOperationException("TODO"); }
    public boolean readFrom(DataInput in) throws IOException { throw new UnsupportedOperationException("TODO"); }
    public boolean isDirty() { throw new UnsupportedOperationException("TODO"); }
    public boolean isEmpty() { throw new UnsupportedOperationException("TODO"); }
    public boolean isLoaded() { throw new UnsupportedOperationException("TODO"); }
    public int getVersion() { throw new UnsupportedOperationException("TODO"); }
}
