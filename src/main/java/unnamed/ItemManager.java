package unnamed;

import java.util.Vector;

/**
 * Items in the order of a FieldComparator, with a status bar.
 */
public class ItemManager {
    public StringTable statusBar;
    public final Vector items = new Vector();
    FieldComparator comparator;

    /**
     * Sorts the items by the manager's comparator; equal items keep their order.
     */
    public static void refresh(ItemManager m) {
        Vector v = m.items;
        for (int i = 1; i < v.size(); i++) {
            Item item = (Item) v.elementAt(i);
            int j = i;
            for (; j > 0 && m.comparator.compare((Item) v.elementAt(j - 1), item) > 0; j--) {
                v.setElementAt(v.elementAt(j - 1), j);
            }
            v.setElementAt(item, j);
        }
    }
}
