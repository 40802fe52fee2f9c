package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;

/**
 * All commands are built once when the class loads, so StringTable must already answer getString
 * and isCompact by then.
 */
public final class Fonts {
    /**
     * Holds only focus, selected, header and footer commands. logCommandUse ignores every other
     * command and null.
     */
    private static final Hashtable priorityMap;
    public static final Command2 cancelCommand;
    public static final Command2 defaultCommand;
    public static final Command2 menuCommand;
    public static final Command2 backCommand;
    public static final Command2 tipCommand;
    public static final Command2 bodyCommand;
    public static final Command2 okCommand;
    public static final Command2 selectCommand;
    public static final Command2 acceptCommand;
    public static final Command2 declineCommand;
    public static final Command2 errorCommand;
    public static final Command2 warnCommand;
    public static final Command2 focusCommand;
    public static final Command2 labelBoldCommand;
    public static final Command2 selectedCommand;
    public static final Command2 saveCommand;
    public static final Command2 headerCommand;
    public static final Command2 footerCommand;
    public static final Command2 noteCommand;
    public static final Command2 iconCommand;
    public static final Command2 captionCommand;
    public static final Command2 digitCommand;

    /**
     * Writes log record 16 carrying the command's index from priorityMap. Unmapped commands log
     * nothing.
     */
    public static void logCommandUse(Command2 command) {
        if (command != null) {
            Object index = priorityMap.get(command);
            if (index != null) {
                Log.write((short)16, "s", Log.join(new String[]{"a=s", "i=" + index}));
            }
        }
    }

    static {
        cancelCommand = Command2.create(StringTable.getString(25), Command.BACK, 10);
        bodyCommand = Command2.create(StringTable.getString(39), Command.BACK, 10);
        selectCommand = Command2.create(StringTable.getString(443), Command.OK, 5);
        saveCommand = Command2.create(StringTable.getString(562), Command.SCREEN, 5);
        captionCommand = Command2.create(StringTable.getString(590), Command.OK, 5);
        // Compact mode is read once at class load, so switching it later does not change this
        // command.
        menuCommand = Command2.create(StringTable.getString(304), !StringTable.isCompact() ? Command.OK : Command.CANCEL, 10);
        backCommand = Command2.create(StringTable.getString(13), Command.CANCEL, 15);
        tipCommand = Command2.create(StringTable.getString(335), Command.CANCEL, 15);
        okCommand = Command2.create(StringTable.getString(346), Command.OK, 5);
        acceptCommand = Command2.create(StringTable.getString(1), Command.OK, 5);
        declineCommand = Command2.create(StringTable.getString(53), Command.STOP, 7);
        errorCommand = Command2.create(StringTable.getString(259), Command.OK, 5);
        warnCommand = Command2.create(StringTable.getString(83), Command.SCREEN, 7);
        focusCommand = Command2.create(StringTable.getString(247), Command.SCREEN, 5);
        labelBoldCommand = Command2.create(StringTable.getString(269), Command.SCREEN, 5);
        selectedCommand = Command2.create(StringTable.getString(511), Command.SCREEN, 7);
        headerCommand = Command2.create(StringTable.getString(438), Command.SCREEN, 1);
        footerCommand = Command2.create(StringTable.getString(437), Command.SCREEN, 1);
        defaultCommand = Command2.create(StringTable.getString(129), Command.SCREEN, 1);
        noteCommand = Command2.create(StringTable.getString(209), Command.SCREEN, 1);
        iconCommand = Command2.create(StringTable.getString(127), Command.OK, 5);
        // Uses the same string entry as selectCommand, with a different number argument.
        digitCommand = Command2.create(StringTable.getString(443), Command.OK, 1);
        // Filled after every command exists, since the Command2 objects themselves are the keys.
        priorityMap = new Hashtable();
        priorityMap.put(focusCommand, new Integer(1));
        priorityMap.put(selectedCommand, new Integer(2));
        priorityMap.put(headerCommand, new Integer(3));
        priorityMap.put(footerCommand, new Integer(4));
    }
}
