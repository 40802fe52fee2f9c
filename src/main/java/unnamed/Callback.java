package unnamed;

import com.google.googlenav.GoogleNav;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The main canvas. Paint, keys and taps go to the MapController; post runs tasks on the UI thread.
 */
public class Callback extends Canvas {
    private static Callback current;
    private final GoogleNav midlet;
    private MapController controller;

    public Callback(GoogleNav midlet) {
        this.midlet = midlet;
        current = this;
    }

    public void setController(MapController controller) {
        this.controller = controller;
    }

    /**
     * The program's command behind an lcdui command, or null.
     */
    public static Command2 getAction(Command command) {
        return command instanceof Command2 ? (Command2) command : null;
    }

    /**
     * Runs task on the UI thread, after the events already queued.
     */
    public void post(Runnable task) {
        Display.getDisplay(midlet).callSerially(task);
    }

    public void accept(Dispatcher dispatcher) {
        post(dispatcher);
    }

    static void requestRepaint() {
        if (current != null) {
            current.repaint();
        }
    }

    protected void paint(Graphics g) {
        if (controller != null) {
            controller.paint(new Graphics2(g));
        }
    }

    protected void keyPressed(int keyCode) {
        controller.keyPressed(keyCode, false);
    }

    protected void keyRepeated(int keyCode) {
        controller.keyPressed(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        controller.keyReleased(keyCode);
    }

    /**
     * A tap selects.
     */
    protected void pointerPressed(int x, int y) {
        controller.keyPressed(getKeyCode(FIRE), false);
    }

    protected void sizeChanged(int w, int h) {
        ScreenFactory.setScreenSize(w, h);
    }

    /**
     * Shown again after a pause: the MIDlet resumes.
     */
    protected void showNotify() {
        if (controller != null) {
            midlet.initialize();
        }
    }
}
