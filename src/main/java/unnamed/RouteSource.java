/*
 * Declares accessors for primary and secondary Projection arrays, a Projection grid, an index
 * lookup and two counts.
 */
package unnamed;

public interface RouteSource extends ItemSource {

    public Projection[] getPrimaryItems();

    public Projection[] getSecondaryItems();

    public int lookupIndex(int index);

    public Projection[][] getGrid();

    public int getCount();

    public int getTotal();
    
}
