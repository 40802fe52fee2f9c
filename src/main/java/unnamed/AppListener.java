package unnamed;

import com.google.googlenav.GoogleNav;

import javax.microedition.lcdui.Display;

/**
 * Runs the MIDlet's initialize on the UI thread.
 */
public class AppListener implements Runnable {
    static SplashTask splash;
    private final GoogleNav midlet;

    public AppListener(GoogleNav midlet) {
        this.midlet = midlet;
        Display.getDisplay(midlet).callSerially(this);
    }

    public void run() {
        midlet.initialize();
    }

    /**
     * Closes the splash view if one is shown.
     */
    public static void dismissSplash() {
        if (splash != null && splash.visible) {
            splash.dismiss();
        }
    }
}
