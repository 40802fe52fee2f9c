/*
 * Tracks login state for a static list of listeners. login marks a login as pending and calls
 * AppConfig.authenticate with this object. restart stores the "local" value as the Auth setting,
 * notifies listeners and ends the pending state. A stopAll that arrives during a login is recorded
 * in pendingReset, and the next restart clears auth and sends onPause. isBusy is true while any
 * listener is busy or a login is pending.
 */
package unnamed;

import java.util.Vector;

public final class SessionManager {
    /**
     * Set by stopAll during a login; read and cleared by restart, both under lock.
     */
    private static boolean pendingReset;
    /**
     * Volatile because isBusy reads it without taking lock.
     */
    private static volatile boolean dirty;
    private static final Object lock = new Object();

    private static Vector listeners = new Vector();

    public static void startAll() {
        // Vector.addElement locks the same Vector, so addListener waits until a notification loop
        // ends.
        synchronized(listeners) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                ((Listener) listeners.elementAt(i)).onStart();
            }
        }
    }

    public static void resumeAll() {
        synchronized(listeners) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                ((Listener) listeners.elementAt(i)).onResume();
            }
        }
    }

    public static boolean isBusy() {
        synchronized(listeners) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                if (((Listener) listeners.elementAt(i)).isBusy()) {
                    return true;
                }
            }
        }
        // The first busy listener returns true; otherwise only a pending login makes this true.
        return dirty;
    }

    public static void stopAll() {
        synchronized(lock) {
            // A stop during login is only recorded: listeners get no onStop, and auth stays until
            // restart handles it.
            if (dirty) {
                pendingReset = true;
                return;
            }
        }
        // AppConfig state and the Auth setting are cleared before listeners get onStop.
        clearAuth();
        synchronized(listeners) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                ((Listener) listeners.elementAt(i)).onStop();
            }
        }
    }

    /**
     * With no deferred stop, the "local" value becomes auth; present, it sends onExit, otherwise
     * onPause. Either path ends with dirty cleared.
     */
    public final void restart() {
        synchronized(lock) {
            // Holding lock through the whole branch keeps stopAll from setting pendingReset
            // between this check and the reset of dirty.
            if (!pendingReset) {
                synchronized(listeners) {
                    setAuth();
                    if (isLocal()) {
                        int size = listeners.size();
                        for (int i = 0; i < size; i++) {
                            ((Listener) listeners.elementAt(i)).onExit();
                        }
                    } else {
                        int size = listeners.size();
                        for (int i = 0; i < size; i++) {
                            ((Listener) listeners.elementAt(i)).onPause();
                        }
                    }
                }
            } else {
                pendingReset = false;
                clearAuth();
                synchronized(listeners) {
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        ((Listener) listeners.elementAt(i)).onPause();
                    }
                }
            }
            // Cleared on both paths, so isBusy and stopAll no longer see a pending login.
            dirty = false;
        }
    }

    public static boolean isLocal() {
        return AppConfig.getValue("local") != null;
    }

    public static void handleResult(int result, Callback cb) {
        // Result 0 does nothing; any other value passes a new Dispatcher(false) to cb, which must
        // then be non-null.
        switch (result) {
            case 0:
                break;
            default:
                Dispatcher d = new Dispatcher(false);
                cb.accept(d);
        }
    }

    public static void addListener(Listener l) {
        listeners.addElement(l);
    }

    public SessionManager() {
        // Each new instance copies the current "local" value into the Auth setting.
        setAuth();
    }

    public final void login(String email, String password, String db, String profile) {
        // Set before authenticate starts, so a stopAll made during it is deferred.
        dirty = true;
        AppConfig.authenticate(
                email, password, "gmm",
                "local",
                this,
                "HOSTED_OR_GOOGLE",
                db,
                profile
        );
    }

    private static void setAuth() {
        InputModel.getSettings().put("Auth", AppConfig.getValue("local"));
    }

    private static void clearAuth() {
        AppConfig.clearAuthState();
        InputModel.getSettings().put("Auth", null);
    }
}
