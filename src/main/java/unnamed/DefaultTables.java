/*
 * Two shared Tables filled once at class load; both get the same entry under 277 but different
 * entries under their second key.
 */
package unnamed;

public final class DefaultTables {
    public static final Table primaryTable = new Table();
    public static final Table secondaryTable = new Table();

    static {
        primaryTable.put(277, 1, new Long(0L))
                .put(283, 2, Table.primaryEntry);

        secondaryTable.put(277, 1, new Long(0L))
                .put(539, 2, Table.secondaryEntry);
    }
}
