package unnamed;

/**
 * Follows the sign-in session (and is the Samsung location handler). It registers itself with
 * SessionManager. It is busy while its session is active: started and signed in.
 */
public class Listener implements GameStateListener, PlatformHandler {
    private boolean started;
    private boolean signedIn;

    public Listener() {
        SessionManager.addListener(this);
    }

    /**
     * True when the program was started by a host application, which the "Hosted" property says.
     */
    public static boolean isEnabled() {
        return "true".equals(StringTable.getInstance().getProperty("Hosted"));
    }

    public void onStart() {
        started = true;
    }

    public void onResume() {
        started = true;
    }

    /**
     * A sign-in that failed or was cleared.
     */
    public void onPause() {
        signedIn = false;
    }

    /**
     * A sign-in that succeeded.
     */
    public void onExit() {
        signedIn = true;
    }

    public void onStop() {
        started = false;
        signedIn = false;
    }

    public boolean isBusy() {
        return started && signedIn;
    }

    public boolean isSignedIn() {
        return signedIn;
    }
}
