package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Two roles: the Motorola location handler (boolean, boolean), and a text editor shown as a
 * TextBox with OK and cancel commands, which reports the chosen command to its listener.
 */
public class Editor implements PlatformHandler, CommandListener {
    private ActionListener listener;
    private String title;
    private Command2 ok;
    private Command2 cancel;
    private String text = "";
    private int delay;
    private long shownAt;
    private TextBox box;
    private Displayable previous;

    public Editor(boolean tracking, boolean background) {
    }

    public Editor(ActionListener listener, String title, Command2 ok, Command2 cancel) {
        this.listener = listener;
        this.title = title;
        this.ok = ok;
        this.cancel = cancel;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        if (box != null) {
            box.setString(this.text);
        }
    }

    public String getText() {
        return box != null ? box.getString() : text;
    }

    public void clear() {
        setText("");
    }

    /**
     * MIDP's TextBox has no caret setter: the device places it (MicroEmulator at the end).
     */
    public void setCaret(int position) {
    }

    /**
     * Commands that come within delay ms of showing are ignored.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void show() {
        Display display = StringTable.getInstance().getDisplay();
        if (display.getCurrent() != box || box == null) {
            previous = display.getCurrent();
        }
        box = new TextBox(title, text, 256, TextField.ANY);
        box.addCommand(ok);
        box.addCommand(cancel);
        box.setCommandListener(this);
        shownAt = System.currentTimeMillis();
        display.setCurrent(box);
    }

    /**
     * The listener hears the command on the UI thread, once the screen before the editor is
     * shown again.
     */
    public void commandAction(final Command c, Displayable d) {
        if (System.currentTimeMillis() >= shownAt + delay) {
            text = box.getString();
            Display display = StringTable.getInstance().getDisplay();
            display.setCurrent(previous);
            display.callSerially(new Runnable() {
                public void run() {
                    listener.onCommand((Command2) c, Editor.this);
                }
            });
        }
    }
}
