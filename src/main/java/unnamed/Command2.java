package unnamed;

import javax.microedition.lcdui.Command;

/**
 * An lcdui command of the program, with its label and priority.
 */
public class Command2 extends Command {
    public final String label;
    public final int priority;

    private Command2(String label, int type, int priority) {
        super(label, type, priority);
        this.label = label;
        this.priority = priority;
    }

    public static Command2 create(String label, int type, int priority) {
        return new Command2(label, type, priority);
    }
}
