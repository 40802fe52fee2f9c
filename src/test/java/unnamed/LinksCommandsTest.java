/*
 * Drives the map app through a local test server and the test host's canvas: links are handed to
 * handleUrl, menu commands go through the host, and results are read back from the active view,
 * the transition queue and the write count of the active input model. The app is started once and
 * the terms accepted; after each test home is shown again, and the hosted search test starts the
 * app anew because it ends it. Calls that touch the UI are wrapped in runnables for the UI thread,
 * with one-element arrays carrying their results back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/**
 * Links, menu commands, confirm and back, as the canvas drives the controller.
 */
public class LinksCommandsTest {
    private static StandInServer server;
    private static MapController mc;
    private static AppController app;
    /**
     * 2000 copies of 'k', made by replacing the zero chars of a fresh array; sending it must raise
     * the write count by at least 2000, which awaitWrites checks.
     */
    private static final String LONG = new String(new char[2000]).replace('\0', 'k');

    @BeforeClass
    public static void start() throws Exception {
        server = StandInServer.start(0);
        launch();
    }

    private static void launch() throws Exception {
        // The app is pointed at the server's loopback port; launch also runs again after a test
        // ends the app.
        mc = TestHost.controller(TestHost.start("http://127.0.0.1:" + server.port + "/"));
        app = mc.getController();
        // Waits up to 200 × 50 ms, about ten seconds, for the terms view, recognised by its right
        // command being accept.
        for (int i = 0; i < 200 && (app.activeView == null || app.activeView.getRightCommand() != Fonts.acceptCommand); i++) {
            Thread.sleep(50);
        }
        cmd(Fonts.acceptCommand);
        assertNull(app.activeView);
        assertNotNull(StringTable.getInstance().getNavigator().getSetting("TermsAccepted"));
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @After
    public void home() throws Exception {
        // Shows home on the UI thread after each test, so the next one starts from home.
        TestHost.onUiThread(new Runnable() {
            public void run() {
                mc.showHome(false);
            }
        });
    }

    private static void cmd(Command2 command) throws Exception {
        TestHost.command(command, mc);
    }

    private static boolean link(final String url, final String query) throws Exception {
        // The anonymous runnable cannot assign a local variable, so it writes its result into this
        // one-element array.
        final boolean[] handled = new boolean[1];
        TestHost.onUiThread(new Runnable() {
            public void run() {
                handled[0] = app.handleUrl(url, query);
            }
        });
        return handled[0];
    }

    private static String text() {
        // Assumes the active view is a BaseForm whose page holds only TextLines; each line is
        // followed by "|", so a non-empty result ends with one.
        Page page = ((BaseForm) app.activeView).page;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < page.size(); i++) {
            sb.append(((TextLine) page.getItem(i)).text).append('|');
        }
        return sb.toString();
    }

    private static String queued(boolean origin) {
        // Takes the newest request in the transition queue, which must be a DateEditor, and
        // renders its origin or destination as text|title|info|encoded point, or null when that
        // side is unset.
        DateEditor r = (DateEditor) app.getTransitionQueue().getRequests().lastElement();
        Answer a = origin ? r.getOrigin() : r.getDestination();
        return a == null ? null : a.text + "|" + a.title + "|" + a.info + "|" + (a.point == null ? null : a.point.encode());
    }

    private static int confirm() throws Exception {
        final int[] code = new int[1];
        TestHost.onUiThread(new Runnable() {
            public void run() {
                code[0] = app.processPendingActions();
            }
        });
        return code[0];
    }

    private static void awaitWrites(int count) throws Exception {
        // Polls the active input model's write count every 50 ms for up to about ten seconds, then
        // fails if it never reached the count.
        for (int i = 0; i < 200 && InputModel.getActive().writeCount < count; i++) {
            Thread.sleep(50);
        }
        assertTrue(InputModel.getActive().writeCount >= count);
    }

    /** Menu commands: their views, Clear selection closes the nav task, Crash throws. */
    @Test
    public void menuCommandsReachTheirViews() throws Exception {
        cmd(RouteTable.CMD_LOCATE);
        // The locate command opens a directions task whose query is "m".
        assertEquals("m", ((DirectionsTask) app.activeView).query);
        cmd(RouteTable.CMD_HELP);
        assertSame(app.detailView, app.activeView);
        home();
        cmd(RouteTable.CMD_SEARCH);
        assertTrue(app.activeView instanceof SearchTask);
        home();
        // Home closes even the splash.
        app.startSplash();
        cmd(RouteTable.CMD_HOME);
        assertNull(app.activeView);
        Model.getInstance().select(3);
        cmd(RouteTable.CMD_CLEAR_SELECTION);
        assertEquals(-1, Model.getInstance().index);
        try {
            // The crash command throws a NullPointerException out of handleCommand.
            app.handleCommand(RouteTable.CMD_CRASH, null);
            fail();
        } catch (NullPointerException e) {
        }
    }

    /** A command from the emulator's thread waits for the UI thread, one at a time with the keys. */
    @Test
    public void commandsRunOnTheUiThread() throws Exception {
        final Object busy = new Object();
        // While this lock is held, the posted runnable blocks the UI thread, so the command sent
        // from the test thread must wait; no search view may exist until the lock is released and
        // flush lets the queued work run.
        synchronized (busy) {
            TestHost.canvas().post(new Runnable() {
                public void run() {
                    synchronized (busy) {
                    }
                }
            });
            new ActionTask(mc).commandAction(RouteTable.CMD_SEARCH, TestHost.canvas());
            assertNull(app.activeView);
        }
        TestHost.flush();
        assertTrue(app.activeView instanceof SearchTask);
    }

    /** Search does nothing while a session is busy; hosted, it hands back to the host and finishes. */
    @Test
    public void searchWaitsForTheSessionAndHandsBackWhenHosted() throws Exception {
        // A listener that has started and then exited keeps the session busy until onStop, so
        // search opens nothing meanwhile.
        Listener busy = new Listener();
        busy.onStart();
        busy.onExit();
        cmd(RouteTable.CMD_SEARCH);
        assertNull(app.activeView);
        busy.onStop();
        // A view is opened before the hosted new search; with Hosted set, no view stays, the host
        // has received its destroy requests and there is no active input model.
        link("nearby:", null);
        TestHost.properties.put("Hosted", "true");
        cmd(RouteTable.CMD_NEW_SEARCH);
        TestHost.properties.remove("Hosted");
        assertNull(app.activeView);
        assertEquals(2, TestHost.destroyRequests);
        assertNull(InputModel.getActive());
        // The app was ended, so it is started again for the later tests.
        launch();
    }

    /** dirfrom:/dirto: plain or \003 fields give the origin or destination, queued on the place loader. */
    @Test
    public void directionsLinksQueueTheirAnswer() throws Exception {
        // Fields after the coordinates are separated by \003. Here the name, the title and 1 give
        // an answer whose text and title are both "Title", with no info and the point printed with
        // six decimals; the title is also added to the history.
        assertTrue(link("dirto:1.5,2.5\003Name\003Title\0031", null));
        assertSame(app.getTransitionQueue(), app.activeView);
        assertNull(queued(true));
        assertEquals("Title|Title|null|1.500000,2.500000", queued(false));
        assertTrue(app.getHistory().contains("Title"));
        // With 0 and an info field, the name stays the text and the info is kept; a dirfrom link
        // leaves the destination empty.
        link("dirfrom:1,2\003Name\003Title\0030\003Info", null);
        assertEquals("Name|Title|Info|1.000000,2.000000", queued(true));
        assertNull(queued(false));
        // Missing trailing fields stay null, and an empty info field also gives null.
        link("dirfrom:1,2\003Name", null);
        assertEquals("Name|null|null|1.000000,2.000000", queued(true));
        link("dirto:1,2\003Name\003T\0030\003", null);
        assertEquals("Name|T|null|1.000000,2.000000", queued(false));
        // A plain value becomes the text alone, with no point.
        link("dirto:Main St", null);
        assertEquals("Main St|null|null|null", queued(false));
    }

    /** Other links open their views; street view gets a place, a panorama or steps; unknown ones fail. */
    @Test
    public void linksOpenTheirViews() throws Exception {
        link("nearby:", null);
        assertEquals("o", ((DirectionsTask) app.activeView).query);
        // sendsms opens a directions task first; back from it reaches the place search that holds
        // the text.
        link("sendsms:", "Hi");
        assertTrue(app.activeView instanceof DirectionsTask);
        cmd(Fonts.backCommand);
        assertEquals("Hi", ((PlaceSearchTask) app.activeView).query);
        link("gmm:q=pizza", "x");
        assertEquals("gmm:q=pizza", ((SuggestTask) app.activeView).query);
        home();
        // Street view links open a form whose lines include the point printed with six decimals.
        link("streetview_latlon:", "1,2");
        assertTrue(text().contains("1.000000,2.000000"));
        // A panorama link needs the position after \003; without it the link is not handled.
        assertFalse(link("streetview_panoid:", "pano"));
        assertTrue(link("streetview_panoid:", "pano\0033,4"));
        assertTrue(text().contains("pano") && text().contains("3.000000,4.000000"));
        // A step link needs its steps; the steps given here print the one without a position as
        // "a" and the one with ll as "> c", and leave the app busy.
        assertFalse(link("streetview_directionstep:", "0"));
        assertTrue(link("streetview_directionstep:", "2\003<s>a</s>\003\003<s ll=\"5,6\">c</s>"));
        assertTrue(text().endsWith("|a|> c|"));
        assertTrue(app.isBusy());
        // Unknown schemes are not handled.
        assertFalse(link("http://example.com", "x"));
        app.setRouteTarget(PageFactory.getDefault());
        // modifysearch parses its query as a number: "258" sets requested mode 2 and opens a place
        // request, while a non-number throws.
        link("modifysearch:", "258");
        assertEquals(2, app.getRequestedMode());
        assertTrue(app.activeView instanceof PlaceRequest);
        try {
            app.handleUrl("modifysearch:", "two");
            fail();
        } catch (NumberFormatException e) {
        }
    }

    /** Send place hands its text to messaging; an empty text is not sent. */
    @Test
    public void sendPlaceSends() throws Exception {
        int n = TestHost.platformRequests.size();
        // The place text is percent-encoded into the message body: space as %20 and & as %26.
        link("sendsms:", "Cafe & Bar");
        TestHost.pressAction(Canvas.FIRE);
        assertEquals("sms:?body=Cafe%20%26%20Bar", TestHost.platformRequests.lastElement());
        // An empty text adds no platform request, so the count grows only by the first, and the
        // view closes.
        link("sendsms:", "");
        TestHost.pressAction(Canvas.FIRE);
        assertEquals(n + 1, TestHost.platformRequests.size());
        assertNull(app.activeView);
    }

    /** search: and kmlload: links send their query to the server. */
    @Test
    public void searchLinksReachTheServer() throws Exception {
        // Each 2000-character query must add at least 2000 to the write count, showing that it was
        // sent.
        int written = InputModel.getActive().writeCount;
        assertTrue(link("search:", LONG));
        awaitWrites(written + 2000);
        assertTrue(link("kmlload:", LONG));
        awaitWrites(written + 4000);
    }

    /** Confirm acts on the first visible view: the place loader sends, then search closes; the route comes. */
    @Test
    public void confirmActsOnTheFirstVisibleView() throws Exception {
        cmd(RouteTable.CMD_SEARCH);
        // The place loader opens over search; the first OK sends its request and leaves search
        // showing, the second confirms search.
        link("dirto:" + LONG, null);
        int written = InputModel.getActive().writeCount;
        cmd(Fonts.okCommand);
        awaitWrites(written + 2000);
        assertTrue(app.activeView instanceof SearchTask);
        cmd(Fonts.okCommand);
        // Waits up to five seconds for the route screen; back then closes the view.
        for (int i = 0; i < 100 && !(app.activeView instanceof RouteScreen); i++) {
            Thread.sleep(50);
        }
        cmd(Fonts.backCommand);
        assertNull(app.activeView);
    }

    /** Confirm codes of fetch, map menu and nav task; a detail view without result opens the login. */
    @Test
    public void confirmCodes() throws Exception {
        // Each confirm reads the code of the top view: a fetch in mode 2 gives 14, a map load with
        // action 6 gives 15, and action 4 gives 0 and opens directions with query "c".
        app.requestPlaceLoad(new Place());
        app.getFetchTask().mode = 2;
        assertEquals(14, confirm());
        app.loadMapData();
        ((MapLoadTask) app.activeView).action = 6;
        assertEquals(15, confirm());
        app.loadMapData();
        ((MapLoadTask) app.activeView).action = 4;
        assertEquals(0, confirm());
        assertEquals("c", ((DirectionsTask) app.activeView).query);
        home();
        // The nav task gives 5; help in the detail view gives 0 and opens login, whose own confirm
        // gives 0 and closes it.
        app.getNavTask().show();
        assertEquals(5, confirm());
        cmd(RouteTable.CMD_HELP);
        assertEquals(0, confirm());
        assertTrue(app.activeView instanceof LoginTask);
        assertEquals(0, confirm());
        assertNull(app.activeView);
    }

    /** '*' on the map closes the nav task, else goes to the view; back closes the view. */
    @Test
    public void starAndBackKeys() throws Exception {
        // With an item selected and a view open, '*' leaves the selection alone; on the bare map
        // it clears the selection to -1.
        Model.getInstance().select(2);
        link("nearby:", null);
        TestHost.press('*');
        assertEquals(2, Model.getInstance().index);
        cmd(Fonts.backCommand);
        assertNull(app.activeView);
        TestHost.press('*');
        assertEquals(-1, Model.getInstance().index);
    }
}
