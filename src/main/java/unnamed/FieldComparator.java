package unnamed;

/**
 * Orders the items of an ItemManager by one field.
 */
public abstract class FieldComparator {
    public final String name;
    public final String key;

    public FieldComparator(String name, ItemManager mgr, String key) { throw new UnsupportedOperationException("TODO"); }
    public int compareValues(long a, long b) { throw new UnsupportedOperationException("TODO"); }
    public abstract int compare(Item a, Item b);
}
