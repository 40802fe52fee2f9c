package unnamed;

/**
 * Holds page items in order.
 */
public interface ItemContainer {
    int size();

    Link getItem(int index);
}
