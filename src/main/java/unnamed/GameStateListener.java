/*
 * Callback interface for five lifecycle events: start, stop, pause, resume and exit.
 */
package unnamed;

public interface GameStateListener {
    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onExit();
}
