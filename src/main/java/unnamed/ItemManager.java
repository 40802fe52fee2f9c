package unnamed;

import java.util.Vector;

/**
 * Items in the order of a FieldComparator, with a status bar.
 */
public class ItemManager {
    public StringTable statusBar;
    public final Vector items = new Vector();
    FieldComparator comparator;

    public static void refresh(ItemManager m) { throw new UnsupportedOperationException("TODO"); }
}
