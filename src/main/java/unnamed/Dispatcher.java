package unnamed;

/**
 * Starts or stops the session listeners when the canvas runs it. It also holds the location
 * session.
 */
public class Dispatcher implements Runnable {
    private static StringTable session;
    private final boolean start;

    public Dispatcher(boolean start) {
        this.start = start;
    }

    public static void setSession(StringTable s) {
        session = s;
    }

    public static StringTable getSession() {
        return session;
    }

    public void run() {
        if (start) {
            SessionManager.startAll();
        } else {
            SessionManager.stopAll();
        }
    }
}
