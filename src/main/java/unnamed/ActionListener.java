package unnamed;

/**
 * Receives a command and the object it came from.
 */
public interface ActionListener {
    void onCommand(Command2 command, Object source);
}
