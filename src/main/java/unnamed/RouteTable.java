/*
 * Holds the map screen's menu commands as shared constants, each built from a localized label with
 * screen type and priorities 20 through 27, and keeps a per-instance Vector of entries. COMMANDS
 * gathers them in priority order for code that handles them together.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * The map screen's menu commands, and the history of directions queries.
 */
public class RouteTable implements ScreenOptions {
    /**
     * Built when the class loads, so StringTable's strings must already be loaded or each label
     * shows as "#" plus its index, such as "#600".
     */
    public static final Command2 CMD_HOME = Command2.create(StringTable.getString(600), Command.SCREEN, 20);
    public static final Command2 CMD_LOCATE = Command2.create(StringTable.getString(601), Command.SCREEN, 21);
    public static final Command2 CMD_SEARCH = Command2.create(StringTable.getString(605), Command.SCREEN, 22);
    public static final Command2 CMD_NEW_SEARCH = Command2.create(StringTable.getString(606), Command.SCREEN, 23);
    public static final Command2 CMD_SAVE = Command2.create(StringTable.getString(602), Command.SCREEN, 24);
    public static final Command2 CMD_HELP = Command2.create(StringTable.getString(603), Command.SCREEN, 25);
    public static final Command2 CMD_CLEAR_SELECTION = Command2.create(StringTable.getString(604), Command.SCREEN, 26);
    public static final Command2 CMD_CRASH = Command2.create(StringTable.getString(607), Command.SCREEN, 27);
    /**
     * A new command needs adding here as well as a priority, or code using this array will not see
     * it.
     */
    public static final Command2[] COMMANDS = {CMD_HOME, CMD_LOCATE, CMD_SEARCH, CMD_NEW_SEARCH, CMD_SAVE, CMD_HELP,
        CMD_CLEAR_SELECTION, CMD_CRASH};

    private final Vector entries = new Vector();

    /**
     * Returns the live Vector, not a copy, so changes made by callers show in this table.
     */
    public Vector getEntries() {
        return entries;
    }
}
