package unnamed;

import com.google.googlenav.GoogleNav;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.util.MIDletSystemProperties;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Test host: runs the MIDlet on MicroEmulator's headless device, behind the check in
 * AppController's constructor. Application properties come from {@link #properties}; the two the
 * check reads get a placeholder that does not match, so the check refuses, prints its message and
 * asks for destroy, which is only recorded here: the MIDlet keeps running.
 */
final class TestHost implements MicroEmulator {
    static final Hashtable properties = new Hashtable();
    /** System properties of the device, such as microedition.platform, set over the emulator's own. */
    static final Hashtable systemProperties = new Hashtable();
    static final Vector platformRequests = new Vector();
    static volatile int destroyRequests;
    static volatile boolean exitOnPlatformRequest;
    private final MicroEmulator emulator;

    private TestHost(MicroEmulator emulator) {
        this.emulator = emulator;
    }

    /**
     * Starts GoogleNav with the stand-in server at server and waits until startup has reached the
     * map canvas.
     */
    static GoogleNav start(String server) throws Exception {
        properties.put("Server", server);
        Headless headless = new Headless();
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common common = (Common) field.get(headless);
        common.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--appclassloader", "system",
            GoogleNav.class.getName()})), new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml",
                true, false), J2SEDevice.class);
        MIDletSystemProperties.setProperties(systemProperties);
        MIDletBridge.setMicroEmulator(new TestHost(common));
        common.initMIDlet(true);
        GoogleNav midlet = (GoogleNav) MIDletBridge.getCurrentMIDlet();
        for (int i = 0; i < 600 && !(StringTable.getInstance() != null
                && StringTable.getInstance().getDisplay().getCurrent() instanceof Callback); i++) {
            Thread.sleep(50);
        }
        return midlet;
    }

    static MapController controller(GoogleNav midlet) throws Exception {
        Field field = GoogleNav.class.getDeclaredField("mainController");
        field.setAccessible(true);
        return (MapController) field.get(midlet);
    }

    static Callback canvas() {
        return (Callback) StringTable.getInstance().getDisplay().getCurrent();
    }

    /**
     * Runs task on the UI thread, as the canvas's events do, and waits for it; what it throws is
     * thrown here.
     */
    static void onUiThread(final Runnable task) throws InterruptedException {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        final Throwable[] thrown = new Throwable[1];
        canvas().post(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    thrown[0] = t;
                }
                synchronized (done) {
                    ran[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            while (!ran[0]) {
                done.wait(5000);
            }
        }
        if (thrown[0] != null) {
            throw new RuntimeException(thrown[0]);
        }
    }

    /**
     * Presses and releases a key on the canvas, as the device does.
     */
    static void press(final int keyCode) throws InterruptedException {
        onUiThread(new Runnable() {
            public void run() {
                canvas().keyPressed(keyCode);
                canvas().keyReleased(keyCode);
            }
        });
    }

    /**
     * Presses the key of a game action, such as Canvas.FIRE.
     */
    static void pressAction(int action) throws InterruptedException {
        press(canvas().getKeyCode(action));
    }

    /**
     * Chooses a command on the canvas: its command listener gets it on this thread, as the
     * emulator's own, and the UI thread then handles it.
     */
    static void command(Command2 command, MapController controller) throws InterruptedException {
        new ActionTask(controller).commandAction(command, canvas());
        flush();
    }

    /**
     * Waits for the UI thread to handle what is queued so far.
     */
    static void flush() throws InterruptedException {
        onUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * The soft key commands the canvas offers now.
     */
    static Set commands() throws Exception {
        Method method = Displayable.class.getDeclaredMethod("getCommands");
        method.setAccessible(true);
        return new HashSet((Vector) method.invoke(canvas()));
    }

    /**
     * Waits for the terms page to load and accepts it with its soft key.
     */
    static void acceptTerms(MapController controller) throws Exception {
        AppController app = controller.getController();
        for (int i = 0; i < 200 && (app.activeView == null || app.activeView.getRightCommand() != Fonts.acceptCommand); i++) {
            Thread.sleep(50);
        }
        command(Fonts.acceptCommand, controller);
    }

    public String getAppProperty(String name) {
        if (name.startsWith("559dZl")) {
            return "placeholder-that-does-not-match";
        }
        return (String) properties.get(name);
    }

    public void notifyDestroyed(MIDletContext context) {
        destroyRequests++;
    }

    public boolean platformRequest(String url) {
        platformRequests.addElement(url);
        return exitOnPlatformRequest;
    }

    public RecordStoreManager getRecordStoreManager() {
        return emulator.getRecordStoreManager();
    }

    public Launcher getLauncher() {
        return emulator.getLauncher();
    }

    public InputStream getResourceAsStream(String name) {
        return emulator.getResourceAsStream(name);
    }

    /**
     * The MIDlet stays: its context is registered again under a copy, which MIDletBridge, looking
     * for the original, then leaves in place.
     */
    public void destroyMIDletContext(final MIDletContext context) {
        MIDletBridge.registerMIDletContext(new MIDletContext() {
            {
                setMIDletAccess(context.getMIDletAccess());
            }
        });
    }

    public int checkPermission(String permission) {
        return emulator.checkPermission(permission);
    }
}
