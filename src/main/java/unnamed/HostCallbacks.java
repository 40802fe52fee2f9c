package unnamed;

import com.google.googlenav.GoogleNav;

import javax.microedition.lcdui.Display;

/**
 * Hands control back to the application that hosts this one.
 */
public class HostCallbacks {
    public AppController appController;
    private final GoogleNav midlet;

    public HostCallbacks(GoogleNav midlet) {
        this.midlet = midlet;
    }

    /**
     * Closes the active view and puts the program in the background.
     */
    public void goBack() {
        appController.closeActiveView();
        Display.getDisplay(midlet).setCurrent(null);
    }

    public void finish() {
        midlet.requestExit();
    }
}
