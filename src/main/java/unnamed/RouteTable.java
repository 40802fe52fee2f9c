package unnamed;

import java.util.Vector;

/**
 * The map screen's menu commands, and the history of directions queries.
 */
public class RouteTable implements ScreenOptions {
    public static final Command2 CMD_HOME = Command2.create(StringTable.getString(600), Command2.KIND_STRONG, 20);
    public static final Command2 CMD_LOCATE = Command2.create(StringTable.getString(601), Command2.KIND_STRONG, 21);
    public static final Command2 CMD_SEARCH = Command2.create(StringTable.getString(605), Command2.KIND_STRONG, 22);
    public static final Command2 CMD_NEW_SEARCH = Command2.create(StringTable.getString(606), Command2.KIND_STRONG, 23);
    public static final Command2 CMD_SAVE = Command2.create(StringTable.getString(602), Command2.KIND_STRONG, 24);
    public static final Command2 CMD_ROUTE = Command2.create(StringTable.getString(603), Command2.KIND_STRONG, 25);
    public static final Command2 CMD_SHOW_TERMS = Command2.create(StringTable.getString(604), Command2.KIND_STRONG, 26);
    public static final Command2 CMD_CRASH = Command2.create(StringTable.getString(607), Command2.KIND_STRONG, 27);
    public static final Command2[] COMMANDS = {CMD_HOME, CMD_LOCATE, CMD_SEARCH, CMD_NEW_SEARCH, CMD_SAVE, CMD_ROUTE,
        CMD_SHOW_TERMS, CMD_CRASH};

    private final Vector entries = new Vector();

    public Vector getEntries() {
        return entries;
    }
}
