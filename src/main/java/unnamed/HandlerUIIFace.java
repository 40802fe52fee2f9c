package unnamed;

/**
 * What the program asks of the MIDlet that hosts it.
 */
public interface HandlerUIIFace {
    void initialize();

    void openUrl(String url);
}
