package unnamed;

/**
 * Orders the items of an ItemManager by one field.
 */
public abstract class FieldComparator {
    public final String name;
    public final String key;

    /**
     * Becomes mgr's comparator.
     */
    public FieldComparator(String name, ItemManager mgr, String key) {
        this.name = name;
        this.key = key;
        mgr.comparator = this;
    }

    /**
     * Negative, zero or positive as a is below, equal to or above b.
     */
    public int compareValues(long a, long b) {
        return a < b ? -1 : a > b ? 1 : 0;
    }

    public abstract int compare(Item a, Item b);
}
