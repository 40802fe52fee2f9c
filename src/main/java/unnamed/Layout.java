package unnamed;

/**
 * Row metrics of a screen.
 */
public class Layout {
    public int rowHeight;
}
