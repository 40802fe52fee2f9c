package unnamed;

/**
 * Reads markup from a character stream.
 */
public class Parser {
    public int getPosition() { throw new UnsupportedOperationException("TODO"); }
}
