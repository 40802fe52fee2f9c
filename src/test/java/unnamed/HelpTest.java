/*
 * Drives the help screen end to end against a local test server: the test starts the app, accepts
 * the terms shown at startup, then opens help by menu command, moves focus with key presses and
 * reads the visible page back as one flattened string. Page contents are read by reflection from
 * the screen's private current page and compared with the expected strings in the constants. All
 * tests share one server, one app and the stored help record, so forget() is called where a test
 * needs the pages fetched again. A test that stops the server restarts it on its old port.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/**
 * Help and terms as a user reaches them; startup's tags hold NO_DRIVING_DIRECTIONS and TOUCHSCREEN.
 */
public class HelpTest {
    /**
     * Expected pages use the form built by texts(): the title line first, then each entry joined
     * by "|", with ">" marking a selectable link and a lone space standing for a blank line.
     */
    private static final String ROOT = "Help|>Sign in|>Getting started|>Searching|>My location|>About this help|>Legal notices";
    private static final String START = "Getting started|The map opens where you last left it.| |Open the menu with the left soft key.";
    private static final String SEARCHING = "Searching|Choose Search from the menu and type what you are looking for."
            + "| |Results are listed nearest first. Select one to see it on the map.";
    private static final String LOCATION = "My location|When your phone can tell where you are, the map can start there.| |You can turn this on or off below.";
    /**
     * Only the end of the terms page is fixed here; terms() checks its start separately and leaves
     * the body in between unchecked.
     */
    private static final String TERMS = "the program will close.|>Decline|>Accept";
    /**
     * Name of the stored help record for the current locale; forget() deletes it so the next open
     * has to fetch from the server.
     */
    private static final String FILE = "help13.dat_" + StringTable.getLocale();
    private static StandInServer server;
    private static MapController map;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the server pick a free port; the app is then pointed at that port on the
        // loopback address.
        server = StandInServer.start(0);
        // Put in place before the app starts; the conditional help entries checked below depend on
        // it.
        TestHost.properties.put("HelpTags", "NO_DRIVING_DIRECTIONS");
        map = TestHost.controller(TestHost.start("http://127.0.0.1:" + server.port + "/"));
        // The terms screen appears at startup; accepting it lets the tests start from the map with
        // no view open.
        terms();
        TestHost.command(Fonts.acceptCommand, map);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static AppController app() {
        return map.getController();
    }

    private static Navigator store() {
        return StringTable.getInstance().getNavigator();
    }

    /**
     * Reads the private currentPage field by reflection; a null screen means the app's shared
     * detail view, which is where help opened from the menu is shown.
     */
    private static Page page(HelpScreen screen) throws Exception {
        Field field = HelpScreen.class.getDeclaredField("currentPage");
        field.setAccessible(true);
        return (Page) field.get(screen == null ? app().detailView : screen);
    }

    /**
     * Flattens a page depth-first: nested pages are expanded in place, text links get a ">" prefix
     * and plain lines give their text, all joined by "|". Any other kind of item fails the
     * TextLine cast.
     */
    private static String texts(Page page) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < page.size(); i++) {
            Link item = page.getItem(i);
            sb.append(i == 0 ? "" : "|").append(item instanceof Page ? texts((Page) item)
                    : item instanceof TextItem ? ">" + ((TextItem) item).getText() : ((TextLine) item).text);
        }
        return sb.toString();
    }

    /**
     * Polls every 20 ms, up to 500 times (about ten seconds), until the flattened page ends with
     * the expected text. A RuntimeException while the page is not yet built is kept as the text,
     * so polling goes on and a final mismatch shows the error in the assertion message. The last
     * text is returned whether or not it matched.
     */
    private static String await(HelpScreen screen, String expected) throws Exception {
        String text = "";
        for (int i = 0; i < 500 && !text.endsWith(expected); i++) {
            Thread.sleep(20);
            try {
                text = texts(page(screen));
            } catch (RuntimeException e) {
                text = e.toString();
            }
        }
        return text;
    }

    private static void terms() throws Exception {
        String text = await(null, TERMS);
        assertTrue(text, text.startsWith("Terms and conditions|Terms of use|These terms apply") && text.endsWith(TERMS));
    }

    private static void open() throws Exception {
        TestHost.command(RouteTable.CMD_HELP, map);
        // Waits for the root list, since the pages may still be arriving from the server.
        assertEquals(ROOT, await(null, ROOT));
    }

    /**
     * Drops the pages held in memory and the stored record, so the next open has to go to the
     * server.
     */
    private static void forget() {
        Registry.releaseAll();
        store().deleteRecord(FILE);
    }

    /**
     * Moves focus down until the focused link has the given text, giving up after 30 presses, then
     * fires; if the text was never found the fire still lands on whatever is focused. The focused
     * item must be a TextItem or the cast throws.
     */
    private static void select(String text) throws Exception {
        for (int i = 0; i < 30 && !text.equals(((TextItem) page(null).getFocusedItem()).getText()); i++) {
            TestHost.pressAction(Canvas.DOWN);
        }
        TestHost.pressAction(Canvas.FIRE);
    }

    private static void query(final String key) throws Exception {
        TestHost.onUiThread(new Runnable() {
            public void run() {
                app().openMapQuery(key);
            }
        });
    }

    private static void back() throws Exception {
        TestHost.command(Fonts.backCommand, map);
    }

    /** Help from the server through the menu, cached; again from the cache, server stopped; a failed fetch shows 270. */
    @Test
    public void helpComesFromTheServerThenFromTheCache() throws Exception {
        // Start without any stored help, so the first open is a fetch.
        forget();
        open();
        select("Searching");
        assertEquals(SEARCHING, texts(page(null)));
        // One back returns from the page to the list, a second closes help.
        back();
        assertEquals(ROOT, texts(page(null)));
        back();
        assertFalse(app().hasActiveView());
        // With the server down, help can only come from memory or the stored record.
        server.stop();
        try {
            // Releasing the in-memory pages leaves the stored record as the only source, and the
            // check right after, without polling, shows it was read at once.
            Registry.releaseAll();
            TestHost.command(RouteTable.CMD_HELP, map);
            assertEquals(ROOT, texts(page(null)));
            back();
            // With neither the record nor the server, the list shows its first link and then the
            // error line.
            forget();
            TestHost.command(RouteTable.CMD_HELP, map);
            String failed = "Help|>Sign in|Could not load. Please try again later.";
            assertEquals(failed, await(null, failed));
            back();
            assertFalse(app().hasActiveView());
        } finally {
            // Restarted on the same port because the app keeps the base URL it was started with.
            server = StandInServer.start(server.port);
        }
    }

    /** '?' keeps an entry only with its tag (whole name), '!' only without; a dropped heading drops its page. */
    @Test
    public void conditionalEntriesFollowTheTags() throws Exception {
        open();
        select("Getting started");
        assertEquals(START + "|You can also tap a link to select it.", texts(page(null)));
        back();
        back();
        // A second screen with the tag TOUCHSCREENS: the touch line is gone because tags match by
        // whole name, and Directions appears because NO_DRIVING_DIRECTIONS is not among this
        // screen's tags.
        HelpScreen other = new HelpScreen(app(), "TOUCHSCREENS", Dispatcher.getSession());
        other.show();
        String root = ROOT.replace("Searching|", "Searching|>Directions|");
        assertEquals(root, await(other, root));
        other.navigateTo("Getting started", false);
        assertEquals(START, texts(page(other)));
        other.navigateTo("Directions", false);
        assertEquals("Directions|Choose Directions from the menu, then enter where you start and where you are going."
                + "|     Each step of the route is listed in order.", texts(page(other)));
        other.dismiss();
    }

    /** The last page's own link goes back to the list. */
    @Test
    public void lastPageLinksBackToTheList() throws Exception {
        open();
        // The first select opens the page; the second fires the page's own link of the same name,
        // which leads back to the list.
        select("About this help");
        select("About this help");
        assertEquals(ROOT, texts(page(null)));
        back();
    }

    /** A query made before the data arrives, or while the pages are dropped, is shown once built; back from it closes the screen. */
    @Test
    public void queryBeforeTheDataIsReplayed() throws Exception {
        forget();
        // Asked for before any pages exist; the request is kept and shown once the fetched pages
        // are built.
        query("Searching");
        assertEquals(SEARCHING, await(null, SEARCHING));
        // Back from a page reached by query closes help instead of showing the list.
        back();
        assertFalse(app().hasActiveView());
        // A navigateTo on the closed detail view is honoured when help is next opened, which then
        // shows Getting started.
        app().detailView.navigateTo("Getting started", false);
        TestHost.command(RouteTable.CMD_HELP, map);
        String start = START + "|You can also tap a link to select it.";
        assertEquals(start, await(null, start));
        back();
        back();
    }

    /** No toggle while location is on without GPS; it clears or stores EnableMyLocation (13) and the pages follow; a stale one throws. */
    @Test
    public void locationToggle() throws Exception {
        open();
        select("My location");
        assertEquals(LOCATION, texts(page(null)));
        back();
        back();
        // Storing {1} under EnableMyLocation makes the page offer "Turn location on"; selecting it
        // enables location and removes the link.
        store().putSetting("EnableMyLocation", new byte[] {1});
        open();
        select("My location");
        assertEquals(LOCATION + "| |>Turn location on", texts(page(null)));
        select("Turn location on");
        assertTrue(HelpScreen.isLocationEnabled());
        assertEquals(LOCATION, texts(page(null)));
        // The page is left, the setting cleared and focus moved, so key 7 lands on a link whose
        // target page is no longer built and viewHitTest throws.
        store().putSetting("EnableMyLocation", new byte[] {1});
        app().detailView.returnFromPage();
        store().putSetting("EnableMyLocation", null);
        TestHost.pressAction(Canvas.DOWN);
        try {
            app().viewHitTest(KeyEvent.create(7));
            fail();
        } catch (RuntimeException e) {
            assertEquals("Unknown page: Turn location on", e.getMessage());
        }
        back();
        back();
        // A screen whose string table reports GPS: the page then offers "Turn location off", and
        // key 7 on it returns 13, stores {1} and disables location.
        HelpScreen gps = new HelpScreen(app(), "", new StringTable(true, 0) {
            public boolean isGpsAvailable() {
                return true;
            }
        });
        gps.show();
        gps.navigateTo("My location", false);
        assertEquals(LOCATION + "| |>Turn location off", await(gps, "off"));
        assertEquals(13, gps.handleEvent(KeyEvent.create(7)));
        assertArrayEquals(new byte[] {1}, store().getSetting("EnableMyLocation"));
        assertFalse(HelpScreen.isLocationEnabled());
        // Cleared so later tests see the setting absent.
        store().putSetting("EnableMyLocation", null);
        gps.dismiss();
    }

    /** The legal and privacy links open their URL through the platform and keep the screen (3). */
    @Test
    public void legalAndPrivacyLinksOpenThroughThePlatform() throws Exception {
        open();
        select("Legal notices");
        // The link becomes a platform request while the detail view stays showing.
        assertEquals("http://m.google.com/legalnotices", TestHost.platformRequests.lastElement());
        assertTrue(app().isInDetailView());
        back();
        forget();
        // Writes a hand-built help record in place of the fetched one; one DOWN focuses its link,
        // and key 7 on it returns 3 and sends the privacy address to the platform.
        store().writeFile("\0\1\0p\0\16Privacy policy".getBytes(), FILE);
        TestHost.command(RouteTable.CMD_HELP, map);
        TestHost.pressAction(Canvas.DOWN);
        assertEquals(3, app().viewHitTest(KeyEvent.create(7)));
        assertEquals("http://m.google.com/privacy", TestHost.platformRequests.lastElement());
        back();
        // Removed so later opens fetch the full help again.
        forget();
    }

    /** Terms at start until accepted: decline 3, accept 2, stored so starts skip them; no result opens sign-in. */
    @Test
    public void termsResults() throws Exception {
        // Runs the end of startup on the UI thread; it shows the terms only while TermsAccepted is
        // absent.
        Runnable startup = new Runnable() {
            public void run() {
                map.finishStartup();
            }
        };
        // Accepted in start(), so the setting is already stored.
        assertArrayEquals(new byte[] {1}, store().getSetting("TermsAccepted"));
        store().putSetting("TermsAccepted", null);
        TestHost.onUiThread(startup);
        terms();
        // Key 7 on the focused entry returns 1, and the pending action that follows returns 3 and
        // closes the terms without storing acceptance, so the next startup shows them again.
        assertEquals(1, app().viewHitTest(KeyEvent.create(7)));
        assertEquals(3, app().processPendingActions());
        assertFalse(app().hasActiveView());
        TestHost.onUiThread(startup);
        terms();
        select("Accept");
        assertArrayEquals(new byte[] {1}, store().getSetting("TermsAccepted"));
        assertFalse(app().hasActiveView());
        // After accepting, the host holds exactly the route table's commands.
        assertEquals(new HashSet(Arrays.asList(RouteTable.COMMANDS)), TestHost.commands());
        // With acceptance stored, startup no longer shows the terms.
        TestHost.onUiThread(startup);
        assertFalse(app().hasActiveView());
        open();
        // Fire on the first link, Sign in, opens the login task.
        TestHost.pressAction(Canvas.FIRE);
        assertTrue(app().activeView instanceof LoginTask);
        back();
        assertFalse(app().hasActiveView());
    }
}
