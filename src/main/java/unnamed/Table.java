package unnamed;

/**
 * A message schema: for each tag a field code and a default value or nested schema. Some schemas
 * are constants here; others are kept by the classes that use them, such as Route,
 * RequestSource and DefaultTables. A field code is a cardinality (OPTIONAL or REPEATED) or'd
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

    static {
        client.put(OPTIONAL | INT, 16, null);
        header.put(OPTIONAL | MESSAGE, 1, client).put(OPTIONAL | MESSAGE, 2,
                new Table().put(OPTIONAL | STRING, 3, null).put(OPTIONAL | STRING, 4, null));
        request.put(OPTIONAL | MESSAGE, 1, header).put(OPTIONAL | MESSAGE, 2, new Table()
                .put(OPTIONAL | STRING, 3, null).put(OPTIONAL | STRING, 4, null).put(OPTIONAL | INT, 5, null)
                .put(OPTIONAL | STRING, 6, null).put(OPTIONAL | STRING, 7, null)
                .put(OPTIONAL | STRING, 8, null).put(OPTIONAL | INT, 9, null));
        response.put(OPTIONAL | BOOL, 1, null)
                .put(OPTIONAL | MESSAGE, 2, new Table().put(OPTIONAL | INT, 1, null).put(OPTIONAL | MESSAGE, 2,
                        new Table().put(OPTIONAL | BYTES, 3, null).put(OPTIONAL | STRING, 4, null)))
                .put(OPTIONAL | MESSAGE, 3, new Table().put(OPTIONAL | INT, 4, null));
        Table code = new Table().put(OPTIONAL | INT, 1, null);
        ACTION.put(OPTIONAL | INT, 1, null).put(OPTIONAL | MESSAGE, 2, code)
                .put(OPTIONAL | MESSAGE, 3, new Table().put(OPTIONAL | MESSAGE, 1, code));
        DETAILS.put(OPTIONAL | STRING, 1, null).put(OPTIONAL | STRING, 2, null).put(OPTIONAL | INT, 3, null);
        ENTRY.put(OPTIONAL | STRING, 1, null).put(OPTIONAL | STRING, 2, null).put(OPTIONAL | INT, 4, null);
        RECORD.put(OPTIONAL | INT, 1, null).put(OPTIONAL | MESSAGE, 2, ENTRY);
        primaryEntry.put(OPTIONAL | STRING, 1, null).put(OPTIONAL | INT, 2, null);
        secondaryEntry.put(OPTIONAL | STRING, 1, null);
    }

    int[] codes = new int[0];
    private Object[] values = new Object[0];

    /**
     * Declares field tag; value is the nested schema of a MESSAGE field, else its default or null.
     */
    public Table put(int code, int tag, Object value) {
        if (tag >= codes.length) {
            int[] c = new int[tag + 1];
            Object[] v = new Object[tag + 1];
            System.arraycopy(codes, 0, c, 0, codes.length);
            System.arraycopy(values, 0, v, 0, values.length);
            codes = c;
            values = v;
        }
        codes[tag] = code;
        values[tag] = value;
        return this;
    }

    /**
     * The field code of tag, 0 when the schema has no such field.
     */
    int code(int tag) {
        return tag < codes.length ? codes[tag] : 0;
    }

    Object value(int tag) {
        return tag < values.length ? values[tag] : null;
    }
}
