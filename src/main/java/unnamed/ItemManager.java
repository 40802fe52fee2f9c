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
    public static void refresh(ItemManager manager) {
        Vector list = manager.items;
        for (int i = 1; i < list.size(); i++) {
            Item item = (Item) list.elementAt(i);
            int j = i;
            for (; j > 0 && manager.comparator.compare((Item) list.elementAt(j - 1), item) > 0; j--) {
                list.setElementAt(list.elementAt(j - 1), j);
            }
            list.setElementAt(item, j);
        }
    }
}
