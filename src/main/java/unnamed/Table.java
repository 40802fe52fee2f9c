package unnamed;

/**
 * A message schema: for each tag a field code and a default value or nested schema. The schemas
 * the program uses are constants here. A field code is a cardinality (OPTIONAL or REPEATED) or'd
 * with a type; for example 0x115 is an optional INT and 0x21B a repeated MESSAGE.
 */
public class Table {
    public static final int BOOL = 0x18;
    public static final int INT = 0x15;
    public static final int BYTES = 0x19;
    public static final int MESSAGE = 0x1B;
    public static final int STRING = 0x1C;
    public static final int OPTIONAL = 0x100;
    public static final int REPEATED = 0x200;

    public static final Table client = new Table();
    public static final Table header = new Table();
    public static final Table request = new Table();
    public static final Table response = new Table();
    public static final Table ACTION = new Table();
    public static final Table DETAILS = new Table();
    public static final Table ENTRY = new Table();
    public static final Table RECORD = new Table();
    public static final Table primaryEntry = new Table();
    public static final Table secondaryEntry = new Table();

    public Table put(int code, int tag, Object value) { throw new UnsupportedOperationException("TODO"); }
}
