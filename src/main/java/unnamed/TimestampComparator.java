/*
 * Orders items by timestamp through the parent's compareValues, registered under the field tag
 * "ts".
 */
package unnamed;

final public class TimestampComparator 
    extends FieldComparator
{
    public TimestampComparator(String name, ItemManager mgr)
    {
        super(name, mgr, "ts");
    }

    final public int compare(Item a, Item b)
    {
        return compareValues(a.getTimestamp(), b.getTimestamp());
    }
}
