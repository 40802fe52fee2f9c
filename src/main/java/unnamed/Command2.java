package unnamed;

import javax.microedition.lcdui.Command;

/**
 * An lcdui command of the program; the kinds are lcdui command types.
 */
public class Command2 extends Command {
    public static final int KIND_DEFAULT = Command.BACK;
    public static final int KIND_PLAIN = Command.OK;
    public static final int KIND_SMALL = Command.CANCEL;
    public static final int KIND_STRONG = Command.SCREEN;
    public static final int KIND_WIDE = Command.STOP;

    public final String label;
    public final int priority;

    private Command2(String label, int kind, int priority) {
        super(label, kind, priority);
        this.label = label;
        this.priority = priority;
    }

    public static Command2 create(String label, int kind, int priority) {
        return new Command2(label, kind, priority);
    }
}
