/*
 * Keeps a list of entries and a selected index. One shared instance is built on the first
 * getInstance call from the string table's navigator, while the package constructor makes labelled
 * entries with an id.
 */
package unnamed;

/**
 * The shared list of saved entries; its children are the entries, a Field or a Choice each.
 */
public class Model {
    private static Model instance;
    public ItemList entries;
    /**
     * -1 means nothing is selected; select stores any value without checking it.
     */
    public int index = -1;
    private String label;
    private final int id;

    private Model(ItemList entries) {
        this.entries = entries;
        this.id = -1;
    }

    Model(String label, int id) {
        this.label = label;
        this.id = id;
    }

    public static Model getInstance() {
        if (instance == null) {
            instance = new Model(new ItemList(StringTable.getInstance().getNavigator()));
        }
        return instance;
    }

    public Model getChild(int i, boolean create) {
        return entries.get(i);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getId() {
        return new Integer(id);
    }

    /**
     * The selected entry, or null.
     */
    public Model current() {
        // An out-of-range index, such as -1 or entries.size(), gives null rather than throwing.
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    public void select(int i) {
        index = i;
    }

    public boolean isEnabled() {
        return entries.size() > 0;
    }
}
