/*
 * Runs against one server and one MapController shared by the whole class, set up once with the
 * terms accepted. Most tests build ProtoWriter messages by hand and feed them to readFrom as a
 * length-prefixed stream, checking how ActionTask dispatches, what the DateEditor details request
 * writes and how it decodes a reply, how SessionManager signs in and out, and which Fonts commands
 * are logged. State such as the StringTable instance, its display and the session carries over
 * from one test to the next, so a test that changes the current screen puts the canvas back before
 * it ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/**
 * The server action, the image/details request, sign-in, and the commands of Fonts.
 */
public class DataTest {
    private static StandInServer server;
    private static MapController map;

    @BeforeClass
    public static void start() throws Exception {
        server = StandInServer.start(0);
        map = TestHost.controller(TestHost.start("http://127.0.0.1:" + server.port + "/"));
        TestHost.acceptTerms(map);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static DataInputStream stream(ProtoWriter message) throws Exception {
        // The message size comes first as an int, followed by its body, the framing that readFrom
        // expects.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(message.size());
        message.writeTo(out);
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    /**
     * Field 1 holds the action, field 2 a child holding 404, and field 3 a child whose own child
     * holds the inner action at field 1. Each child comes from newChild and is then set on its
     * parent, so action(0, 2) asks for inner action 2.
     */
    private static ProtoWriter action(int action, int inner) {
        ProtoWriter message = new ProtoWriter(Table.ACTION);
        message.setInt(1, action);
        ProtoWriter code = message.newChild(2);
        code.setInt(1, 404);
        message.set(2, code);
        ProtoWriter outer = message.newChild(3);
        ProtoWriter run = outer.newChild(1);
        run.setInt(1, inner);
        outer.set(1, run);
        message.set(3, outer);
        return message;
    }

    /** Action 0 runs its inner action on the canvas: menu, search, home; any other shows the code. */
    @Test
    public void serverActionRunsOnTheCanvasOrShowsTheMessage() throws Exception {
        AppController controller = map.getController();
        // Each flush lets work posted to the canvas run before activeView is checked: inner action
        // 2 opens OptionsTask, 1 opens SearchTask, and 0 leaves no active view.
        new ActionTask(map, TestHost.canvas(), true).readFrom(stream(action(0, 2)));
        TestHost.flush();
        assertTrue(controller.activeView instanceof OptionsTask);
        new ActionTask(map, TestHost.canvas(), true).readFrom(stream(action(0, 1)));
        TestHost.flush();
        assertTrue(controller.activeView instanceof SearchTask);
        new ActionTask(map, TestHost.canvas(), true).readFrom(stream(action(0, 0)));
        TestHost.flush();
        assertNull(controller.activeView);
        Callback canvas = TestHost.canvas();
        // Action 5 is not run; it shows an Alert whose text contains the 404 from field 2. The
        // last line puts the canvas back for later tests.
        new ActionTask(map, canvas, true).readFrom(stream(action(5, 0)));
        assertTrue(StringTable.getInstance().getDisplay().getCurrent() instanceof Alert);
        assertTrue(((Alert) StringTable.getInstance().getDisplay().getCurrent()).getString().indexOf("404") >= 0);
        StringTable.getInstance().getDisplay().setCurrent(canvas);
    }

    /** The details request carries header, icon node and fields 3-9; its reply reaches the host and decodes. */
    @Test
    public void imageRequestWritesItsFieldsAndReadsTheReply() throws Exception {
        final DateEditor[] loaded = new DateEditor[1];
        EditorHost host = new EditorHost() {
            public void onLoaded(DateEditor editor) {
                loaded[0] = editor;
            }
        };
        Projection point = new Projection(48858000, 2294000);
        // The sent bytes are parsed with Table.request to find each argument at its field: the
        // point's encoding at 4, "u" at 8, AppConfig.toCode(3) at 9, and "icon" inside message 2
        // of message 1.
        DateEditor request = DateEditor.createWithDetails(host, "traffic", point, 3, 5, "a", "t", "u", "icon", "src");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        request.writeTo(new DataOutputStream(bytes));
        ProtoWriter sent = ProtoWriter.parse(Table.request, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(2, sent.getMessage(1).getMessage(1).getInt(16));
        assertEquals("icon", sent.getMessage(1).getMessage(2).getString(3));
        assertEquals(point.encode(), sent.getMessage(2).getString(4));
        assertEquals("u", sent.getMessage(2).getString(8));
        assertEquals(AppConfig.toCode(3), sent.getMessage(2).getInt(9));
        bytes.reset();
        DateEditor.create(host).writeTo(new DataOutputStream(bytes));
        // A request from create(host) lacks that inner message 2, which holds the icon in the
        // detailed request.
        ProtoWriter plain = ProtoWriter.parse(Table.request, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertFalse(plain.getMessage(1).has(2));

        // The reply carries true at field 1, a payload with 7 and an image (3x2 PNG bytes with
        // "caption"), and details holding 123 at field 4. After readFrom the host has the request,
        // and each value can be read back.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        ProtoWriter reply = new ProtoWriter(Table.response);
        reply.setBool(1, true);
        ProtoWriter payload = reply.newChild(2);
        payload.setInt(1, 7);
        ProtoWriter image = payload.newChild(2);
        image.set(3, png.toByteArray());
        image.set(4, "caption");
        payload.set(2, image);
        reply.set(2, payload);
        ProtoWriter details = reply.newChild(3);
        details.setInt(4, 123);
        reply.set(3, details);
        request.readFrom(stream(reply));
        assertTrue(loaded[0] == request && request.hasFlag());
        assertEquals(3, request.decodeBytes().image.getWidth());
        assertEquals("caption", request.getText());
        assertEquals(7, request.getIntValue());
        assertEquals(123, request.getLength());

        // submit on a Sender-backed editor must, after the flush, leave the sender finished with
        // state 1, the title and a decoded image.
        Sender sender = new Sender(TestHost.canvas());
        new DateEditor(sender).submit(png.toByteArray(), "title");
        TestHost.flush();
        assertTrue(sender.finished && sender.state == 1 && "title".equals(sender.title) && sender.image != null);
    }

    /**
     * Polls at most 100 times, 20 ms apart, so about two seconds; it returns early once the
     * session is idle and does not fail on timeout.
     */
    private static void waitIdle() throws Exception {
        for (int i = 0; i < 100 && SessionManager.isBusy(); i++) {
            Thread.sleep(20);
        }
    }

    private static Object auth() throws Exception {
        // The settings keep their values in a private Hashtable, read here by reflection to see
        // the stored "Auth" entry.
        java.lang.reflect.Field values = InputModel.class.getDeclaredField("values");
        values.setAccessible(true);
        return ((java.util.Hashtable) values.get(InputModel.getSettings())).get("Auth");
    }

    /** Sign-in: success stores auth and signs listeners in; a refusal after it and a stop during login sign them out. */
    @Test
    public void signInReportsBackAndDefersAStop() throws Exception {
        Listener listener = new Listener();
        SessionManager session = new SessionManager();
        // Both rounds first sign in and store the email with a fixed prefix as Auth. Round one
        // then signs out through a login with an empty email; round two starts a new login and
        // calls stopAll during it. Either way the listener ends signed out, not local, and with no
        // Auth.
        for (int i = 0; i < 2; i++) {
            session.login("user@example.org", "secret", "db", "profile");
            waitIdle();
            assertTrue(listener.isSignedIn() && SessionManager.isLocal());
            assertEquals("gmm:user@example.org", auth());
            if (i == 0) {
                session.login("", "secret", "db", "profile");
            } else {
                session.login("user@example.org", "secret", "db", "profile");
                SessionManager.stopAll();
            }
            waitIdle();
            assertFalse(listener.isSignedIn() || SessionManager.isLocal());
            assertNull(auth());
        }

        // After onExit the listener no longer reacts: a result of 1 that would count as success
        // leaves it signed out.
        listener.onExit();
        SessionManager.handleResult(1, TestHost.canvas());
        TestHost.flush();
        assertFalse(listener.isSignedIn());
    }

    /** Commands come from their strings; only the four mapped ones log record 16. */
    @Test
    public void commandsAndTheirUseLog() throws Exception {
        // focusCommand takes its label from string 247, with type SCREEN and priority 5.
        assertEquals(StringTable.getString(247), Fonts.focusCommand.label);
        assertEquals(Command.SCREEN, Fonts.focusCommand.getCommandType());
        assertEquals(5, Fonts.focusCommand.priority);
        // This first newRequest clears any earlier records; of the three calls that follow, only
        // footerCommand adds one, so exactly one record is written.
        Log.newRequest(false, null);
        Fonts.logCommandUse(Fonts.footerCommand);
        Fonts.logCommandUse(Fonts.cancelCommand);
        Fonts.logCommandUse(null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Log.newRequest(false, null).writeTo(new DataOutputStream(bytes));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(1, in.readShort());
        assertEquals("16|s|a=s,i=4", in.readUTF());
        assertNotNull(ThemeFactory.createLargeBoldBlack());
    }
}
