/*
 * Opens the home, search or menu screen, each optionally animated.
 */
package unnamed;

public interface ActionTarget {
    void showHome(boolean animate);

    void showSearch(String query, Item place, boolean animate);

    void showMenu(boolean animate);
}
