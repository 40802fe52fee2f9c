/*
 * Strings live in one static table filled by load() and shared by every instance; getString works
 * earlier but gives "#" plus the index until then. init must run before getInstance returns
 * anything but null, and load must run before the touch, screen-size and navigator queries give
 * real values. Each role uses only its own fields: the singleton its midlet and navigator, the
 * session its tracker, the status line its text and mode, and the request its url, listener and
 * received flag.
 */
package unnamed;

import com.google.googlenav.GoogleNav;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Several roles, one constructor each: the app's strings, properties and services (the singleton
 * made by init); a location session (boolean, int); a status line (no arguments); and a download
 * request (url, listener), which the connection sends.
 */
public class StringTable implements PersistableState {
    /**
     * Set only by init; null before that.
     */
    private static StringTable instance;
    /**
     * Keys are Integer indices; being static, it serves every instance and role.
     */
    private static final Hashtable strings = new Hashtable();
    private static boolean loaded;
    /**
     * Read from the probe canvas in load; false until load runs.
     */
    private static boolean touch;

    public Queue queue;
    private GoogleNav midlet;
    private Navigator navigator;

    // session
    private boolean locationEnabled;
    private LocationTracker tracker;

    // status line
    private String statusText;
    private int statusMode;

    // download request
    private String url;
    private DataListener listener;
    private boolean received;

    private StringTable(GoogleNav midlet) {
        this.midlet = midlet;
    }

    public StringTable() {
    }

    public StringTable(boolean locationEnabled, int recordLimit) {
        this.locationEnabled = locationEnabled;
    }

    public StringTable(String url, DataListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public static void init(GoogleNav midlet) {
        instance = new StringTable(midlet);
    }

    public static StringTable getInstance() {
        return instance;
    }

    /**
     * Reads the strings resource ("index=text" lines), measures the screen and opens the store.
     */
    public void load() {
        // If the resource cannot be read, the text is empty, split gives one empty line with no
        // '=', and the table stays empty.
        String[] lines = StringUtil.split(readResource("/strings.txt"), '\n');
        for (int i = 0; i < lines.length; i++) {
            String text = lines[i];
            int eq = text.indexOf('=');
            // eq > 0 skips lines with no '=' or with '=' first. Only the key is trimmed, so "12 =
            // Home" stores key 12 with the text " Home".
            if (eq > 0) {
                // Drops a trailing CR so CRLF line endings give the same text as LF.
                int end = text.endsWith("\r") ? text.length() - 1 : text.length();
                strings.put(Integer.valueOf(text.substring(0, eq).trim()), text.substring(eq + 1, end));
            }
        }
        // An empty Canvas is made only to read the display size and pointer support; it is never
        // shown.
        Canvas probe = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        ScreenFactory.setScreenSize(probe.getWidth(), probe.getHeight());
        touch = probe.hasPointerEvents();
        navigator = new Navigator();
        // Set last, so isReady turns true only after the strings, screen size and navigator are in
        // place.
        loaded = true;
    }

    /**
     * The text of a resource, read as UTF-8; empty when it cannot be read.
     */
    static String readResource(String name) {
        StringBuffer text = new StringBuffer();
        try {
            Reader reader = new InputStreamReader(StringTable.class.getResourceAsStream(name), "UTF-8");
            // Reads one character at a time until -1. An IOException partway keeps what was read
            // so far and logs it.
            for (int c = reader.read(); c != -1; c = reader.read()) {
                text.append((char) c);
            }
            reader.close();
        } catch (IOException e) {
            Log.logError("Resource " + name, e);
        }
        return text.toString();
    }

    public static boolean isReady() {
        return loaded;
    }

    public static String getString(int index) {
        String s = (String) strings.get(new Integer(index));
        // A missing index gives, for example, "#605", so a gap in the table shows on screen
        // instead of a null.
        return s == null ? "#" + index : s;
    }

    /**
     * An application property, or null.
     */
    public String getProperty(String name) {
        return midlet.getAppProperty(name);
    }

    /**
     * Catching RuntimeException covers both an absent property, where trim on null throws, and
     * text that is not a number; either gives def, while " 30 " gives 30.
     */
    public int getInt(String name, int def) {
        try {
            return Integer.parseInt(getProperty(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public String getAppVersion() {
        String version = getProperty("MIDlet-Version");
        return version == null ? "0" : version;
    }

    public static String getLocale() {
        String locale = System.getProperty("microedition.locale");
        // An absent or empty locale falls back to "en".
        return StringUtil.isEmpty(locale) ? "en" : locale;
    }

    public String getLanguage() {
        String locale = getLocale();
        // Keeps the first two characters: "en-US" gives "en", and "fr" stays "fr".
        return locale.length() > 2 ? locale.substring(0, 2) : locale;
    }

    public static boolean isTouchScreen() {
        return touch;
    }

    public static boolean isChinaRegion() {
        String locale = getLocale();
        // "zh-CN" is true and "zh-TW" is false.
        return locale.startsWith("zh") && locale.endsWith("CN");
    }

    public static boolean hasLargeDisplay() {
        // With the default 176 by 208 screen, this is false and isCompact is false too.
        return ScreenFactory.screenWidth >= 240;
    }

    public static boolean isCompact() {
        return ScreenFactory.screenHeight < 160;
    }

    /**
     * Touch screens get the alternate layout.
     */
    public static boolean isAlternateLayout() {
        return touch;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public GoogleNav getHost() {
        return midlet;
    }

    public Display getDisplay() {
        return Display.getDisplay(midlet);
    }

    /**
     * These accessors return this, so the singleton also acts as the image decoder, factory, font
     * loader and strings.
     */
    public StringTable getImageDecoder() {
        return this;
    }

    public StringTable getFactory() {
        return this;
    }

    public StringTable getFontLoader() {
        return this;
    }

    public StringTable getStrings() {
        return this;
    }

    /**
     * The image in data, or null when it is not one.
     */
    public Style decode(byte[] data, int offset, int length) {
        // Image.createImage throws IllegalArgumentException for bytes that are not a decodable
        // image; that becomes null.
        try {
            return new Style(Image.createImage(data, offset, length));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public Editor createEditor(ActionListener listener, String title, Command2 ok, Command2 cancel) {
        return new Editor(listener, title, ok, cancel);
    }

    public Font createFont(int size, boolean bold, boolean italic, int color, boolean proportional) {
        return new Font(size, bold, italic, color, proportional);
    }

    //
    // location session
    //

    public void open() {
        // Starts at most one tracker, and only if location was enabled at construction. close
        // drops it, so a later open starts a fresh one.
        if (locationEnabled && tracker == null) {
            tracker = new LocationTracker();
            tracker.start();
        }
    }

    public void close() {
        tracker = null;
    }

    public boolean isEnabled() {
        return locationEnabled;
    }

    /**
     * GPS is there when a location handler is registered and the device has given a location.
     */
    public boolean isGpsAvailable() {
        // All three must hold, so a tracker that has not yet given a location still reports no
        // GPS.
        return HandlerRegistry.getHandler() != null && tracker != null && tracker.isAvailable();
    }

    public boolean hasFocus() {
        return tracker != null && tracker.hasFix();
    }

    public String getCurrentText() {
        return tracker == null ? null : tracker.getText();
    }

    //
    // status line
    //

    public void setText(String text) {
        showMessage(text, 0);
    }

    /**
     * Mode 0 is plain, 2 stands out.
     */
    public void showMessage(String text, int mode) {
        statusText = text;
        statusMode = mode;
    }

    public void set(int stringIndex, int mode) {
        showMessage(getString(stringIndex), mode);
    }

    public String getText() {
        return statusText;
    }

    public void render(Graphics2 g) {
        // Null or empty text draws nothing, so setText(null) hides the bar.
        if (!StringUtil.isEmpty(statusText)) {
            Font font = ThemeFactory.createBlackStyle(false);
            // The bar is the font height plus 2 pixels above and below, pinned to the bottom edge
            // of the screen.
            int h = font.getHeight() + 4;
            int y = ScreenFactory.screenHeight - h;
            // Mode 2 gets the reddish fill; any other mode gets grey.
            g.g.setColor(statusMode == 2 ? 0xFFD0D0 : 0xE0E0E0);
            g.g.fillRect(0, y, ScreenFactory.screenWidth, h);
            font.drawString(g, statusText, 2, y + 2);
        }
    }

    //
    // download request
    //

    public void writeTo(DataOutput out) throws IOException {
        out.writeUTF(url);
    }

    /**
     * The reply is a length and the bytes; a negative length or a reply cut short means none.
     */
    public boolean readFrom(DataInput in) throws IOException {
        // data stays null for a negative length such as -1, and a reply cut short by EOF also sets
        // it to null.
        byte[] data = null;
        try {
            int length = in.readInt();
            if (length >= 0) {
                data = new byte[length];
                in.readFully(data);
            }
        } catch (EOFException e) {
            data = null;
        }
        received = data != null;
        // The listener is told every time, with null for no data, before the result returns to the
        // caller.
        listener.onDataReceived(url, data);
        return received;
    }

    public boolean isDirty() {
        return false;
    }

    public boolean isEmpty() {
        // A request without a url counts as empty, as with the other constructors.
        return url == null;
    }

    public boolean isLoaded() {
        return received;
    }

    public int getVersion() {
        return 60;
    }
}
