/*
 * Drives the route screen end to end against an in-process StandInServer. The class setup captures
 * standard output, starts the server and the app, and accepts the terms page, so each test begins
 * on the map. Routes are either built by message from Route.SCHEMA fields, framed by bytes and
 * parsed by Route.read, or asked from the server through a dirto: URL. Tests observe results
 * through texts, which flattens the screen's form, and through log, status and the count of
 * printed "40 query" lines. Private state is read by reflection with field, and UI work goes
 * through TestHost helpers that run it on the UI thread and wait.
 */
package unnamed;

import static org.junit.Assert.*;
import static javax.microedition.lcdui.Canvas.*;
import static unnamed.TestHost.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.*;

import standin.StandInServer;

/** The route screen: overview, itineraries, alternatives, options, save and restore. */
public class RouteTest {
    /**
     * The server prints one line per request to System.out, so redirecting it here lets queries
     * count the directions requests.
     */
    private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private static StandInServer server;
    private static MapController map;
    private static AppController app;

    @BeforeClass
    public static void start() throws Exception {
        // Redirected before the server starts so its first lines are captured; autoflush keeps the
        // buffer current for polling.
        System.setOut(new PrintStream(out, true));
        server = StandInServer.start(0);
        map = controller(TestHost.start("http://127.0.0.1:" + server.port + "/"));
        app = map.getController();
        // Waits up to 10 s (200 x 50 ms) for the help screen to offer the accept command, then
        // accepts it so the tests start on the map.
        for (int i = 0; i < 200 && !(app.activeView instanceof HelpScreen
                && app.activeView.getRightCommand() == Fonts.acceptCommand); i++) {
            Thread.sleep(50);
        }
        command(Fonts.acceptCommand, map);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Returns null when DirectionsResponse.load rejects the message, which the second test uses to
     * check which replies count as routes.
     */
    private static Place read(int kind, int status, boolean fin, int[] prefs, String... its) throws Exception {
        ProtoWriter m = message(kind, status, fin, prefs, its);
        return new DirectionsResponse((RequestSource) null).load(m) ? route(m) : null;
    }

    private static Place route(ProtoWriter m) throws IOException {
        return (Place) Route.read(new DataInputStream(new ByteArrayInputStream(bytes(m))), map);
    }

    /**
     * Frames the message as Route.read and the saved-route files expect it: a 4-byte size, then
     * the message bytes.
     */
    private static byte[] bytes(ProtoWriter m) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeInt(m.size());
        m.writeTo(bytes);
        return bytes.toByteArray();
    }

    /**
     * Each itinerary string is "Title|step|step...", and a trailing "*" on the title sets field 2;
     * each step is "type,seconds,field4,field5[,name]". For "Fast*|0,600,0,0,Bus|0,0,0,0" this
     * gives itinerary Fast with field 2 true, a type-0 Bus step of 600000 ms, and a last step with
     * no time and no name.
     */
    private static ProtoWriter message(int kind, int status, boolean fin, int[] prefs, String... its) {
        ProtoWriter m = new ProtoWriter(Route.SCHEMA);
        m.setInt(1, status);
        m.setInt(2, kind);
        ProtoWriter e = m.newChild(3);
        e.set(2, "Home");
        m.set(3, e);
        e = m.newChild(4);
        e.set(3, "48.5,2.25");
        m.set(4, e);
        m.setBool(10, true);
        // prefs holds pairs of id and value; each pair becomes one child that is added under both
        // 7 and 8.
        for (int i = 0; prefs != null && i < prefs.length; i += 2) {
            e = m.newChild(7);
            e.setInt(1, prefs[i]);
            e.setInt(2, prefs[i + 1]);
            m.add(7, e);
            m.add(8, e);
        }
        for (String it : its) {
            String[] s = it.split("\\|");
            ProtoWriter itinerary = m.newChild(19);
            itinerary.set(1, s[0].replace("*", ""));
            itinerary.setBool(2, s[0].endsWith("*"));
            for (int j = 1; j < s.length; j++) {
                String[] f = s[j].split(",");
                e = itinerary.newChild(3);
                e.setInt(1, Integer.parseInt(f[0]));
                e.setLong(2, Long.parseLong(f[1]) * 1000);
                e.setInt(4, Integer.parseInt(f[2]));
                e.setInt(5, Integer.parseInt(f[3]));
                e.set(3, f.length > 4 ? f[4] : null);
                itinerary.add(3, e);
            }
            m.add(19, itinerary);
        }
        m.setBool(16, fin);
        m.setBool(9, fin);
        // Any status other than 0 carries a notice text, which the second test expects to see on
        // the screen.
        m.set(5, status == 0 ? null : "Notice");
        return m;
    }

    /**
     * With event true the place goes through handleEvent, which opens the screen; selectPlace
     * alone leaves activeView null in the first test. When the screen is visible, texts then shows
     * the focus on the first itinerary.
     */
    private static RouteScreen select(Place place, boolean event) throws Exception {
        onUiThread(new Runnable() {
            public void run() {
                if (event) {
                    app.handleEvent(place);
                } else {
                    app.selectPlace(place);
                }
                if (app.getRouteTask().visible) {
                    app.getRouteTask().selectNext();
                }
            }
        });
        return app.getRouteTask();
    }

    private static Object field(Class c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Joins the form's items with "|". A check item gets "+" or "-" before its text, an item group
     * becomes its lines joined by "/", the focused item gets ">", items without text are left out,
     * and no-break spaces become plain spaces, so a group of "* Fast" and "10 min Bus" reads "*
     * Fast/10 min Bus".
     */
    private static String texts() throws Exception {
        Page p = (Page) field(RouteScreen.class, app.getRouteTask(), "form");
        String s = "";
        for (int i = 0; i < p.size(); i++) {
            Link l = p.getItem(i);
            String t = l instanceof TextItem ? ((TextItem) l).getText() : l instanceof TextLine ? ((TextLine) l).text : null;
            t = l instanceof CheckItem ? (((CheckItem) l).isChecked() ? "+" : "-") + t : t;
            for (int j = 0; l instanceof ItemGroup && j < ((ItemGroup) l).size(); j++) {
                t = (j == 0 ? "" : t + "/") + ((TextLine) ((ItemGroup) l).getItem(j)).text;
            }
            s += t == null ? "" : (l == p.getFocusedItem() ? ">" : "") + t.replace('\u00a0', ' ') + "|";
        }
        return s;
    }

    /**
     * Polls up to 5 s until more than n "40 query" lines were printed, then returns the count; on
     * timeout it returns the smaller count, so callers compare it with what they expect.
     */
    private static int queries(int n) throws InterruptedException {
        for (int i = 0; i < 100 && out.toString().split("40 query").length <= n; i++) {
            Thread.sleep(50);
        }
        return out.toString().split("40 query").length - 1;
    }

    /**
     * Clears the Log's static records after reading them, so each assertion sees only what was
     * logged since the last call.
     */
    private static String log() throws Exception {
        Vector v = (Vector) field(Log.class, null, "records");
        String s = v.toString();
        v.removeAllElements();
        return s;
    }

    private static String status() throws Exception {
        return ((StringTable) field(MapController.class, map, "statusLine")).getText();
    }

    private static void keys(int action, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            pressAction(action);
        }
    }

    /** A serialized route is selected, walked, its options edited, an itinerary opened, and restored. */
    @Test
    public void overviewOptionsItineraryAndRestore() throws Exception {
        Place place = read(2, 0, true, new int[] {1, 1, 2, 0, 3, 9}, "Fast*|0,600,0,0,Bus|0,0,0,0", "Slow|2,60,1,1|0,0,0,0");
        Navigator store = StringTable.getInstance().getNavigator();
        // A one-byte placeholder lets the assertion after saveRoute show that saving with no
        // screen open leaves no saved route.
        store.writeFile(new byte[1], "PROTO_SAVED_DIRECTIONS_DB");
        select(place, false);
        assertNull(app.activeView);
        app.saveRoute();
        assertNull(store.readFile("PROTO_SAVED_DIRECTIONS_DB"));

        select(place, true);
        // Data used varies with traffic, so any KB figure is normalised before comparing.
        assertEquals("Directions|From: Home|To: 48.500000,2.250000|Show on map|Data used: 0 KB|>* Fast/10 min Bus|"
                + "Slow/1 min|Earlier|Later|Route options|", texts().replaceAll("\\d+ KB", "0 KB"));
        // From Fast, four steps down pass Slow, Earlier and Later and reach Route options; the
        // page shows pref 1=1 as a checked Avoid highways and 2=0 as an unchecked Avoid tolls.
        keys(DOWN, 4);
        pressAction(FIRE);
        assertEquals("Route options|>+Avoid highways|-Avoid tolls|Travel by|+Car|-Walking|-Public transit|Save|", texts());
        command(Fonts.backCommand, map);
        assertTrue(log().contains("a=nc"));
        // Reopens the options, turns Avoid tolls on, and moves four steps down to Save, whose fire
        // sends exactly one more query.
        pressAction(FIRE);
        pressAction(DOWN);
        pressAction(FIRE);
        keys(DOWN, 4);
        int sent = queries(0);
        pressAction(FIRE);
        String log = log();
        // The log has avoid tolls as 1 and travel by as 0, but no record for option 1, avoid
        // highways, whose value was left as it was.
        assertTrue(log, log.contains("o=2,v=1") && log.contains("o=3,v=0") && !log.contains("o=1"));
        assertEquals(sent + 1, queries(sent + 1));
        // Reopening shows that the change stuck to the place; the save command then closes the
        // screen and logs "a=nc" as back did.
        select(place, true);
        pressAction(FIRE);
        assertTrue(texts().contains("|+Avoid tolls|"));
        command(Fonts.saveCommand, map);
        assertNull(app.activeView);
        assertTrue(log().contains("a=nc"));

        select(place, true);
        // Fire on the Slow itinerary closes the screen and leaves Slow as the map's highlighted
        // route.
        keys(UP, 3);
        pressAction(FIRE);
        assertNull(app.activeView);
        assertEquals("Slow", ((Route) field(MapController.class, map, "highlight")).getTitle());
        // saveRoute stores the highlighted Slow route and the placeholder is gone afterwards;
        // loadRoute gives it back as a MultiRoute that still has the option value 1 set earlier.
        store.writeFile(new byte[1], "SAVED_DIRECTIONS_DB");
        app.saveRoute();
        Route back = RouteScreen.loadRoute(map);
        assertNull(store.readFile("SAVED_DIRECTIONS_DB"));
        assertEquals("Slow", ((MultiRoute) back).getTitle());
        assertEquals(1, back.options.get(1, 1).getInt(2));

        // Kind 3 comes back from save and load as a DirectRoute, where kind 2 gave a MultiRoute.
        select(read(3, 0, true, null, "Only|0,60,0,0|0,0,0,0"), false);
        app.saveRoute();
        assertEquals("Only", ((DirectRoute) RouteScreen.loadRoute(map)).getTitle());
    }

    /** Step summaries group type-2 runs; only status 0 lists itineraries (each timed), only a MultiRoute alternatives. */
    @Test
    public void stepSummaryGroupsTypeTwoRuns() throws Exception {
        // Worked cases: A's two type-2 steps between Bus and Train add no part, B's leading pair
        // shows as one "1 min", C's trailing type-2 step shows as "2 min", and D's zero-second
        // Walk step adds nothing.
        select(read(2, 0, false, null, "A|0,600,0,0,Bus|2,60,240,333|2,120,240,333|0,300,0,0,Train|0,0,0,0",
                "B|2,60,300,0|2,120,200,0|0,300,0,0,Train|0,0,0,0", "C|0,60,0,0,Bus|2,120,0,700|0,0,0,0",
                "D|0,0,0,0,Walk|2,90,1,1|0,30,0,0"), false);
        assertTrue(texts().endsWith("|>A/10 min Bus - 5 min Train|B/1 min - 5 min Train|C/1 min Bus - 2 min|D/2 min|Earlier|Later|"));
        // Written straight into the saved file with the bytes framing, so loadRoute parses it; E
        // and F have no step that is both named and timed, and their summaries come out empty.
        StringTable.getInstance().getNavigator().writeFile(bytes(message(2, 0, false, null, "E|0,60,0,0", "F|0,0,0,0,Walk|0,0,0,0")),
                "PROTO_SAVED_DIRECTIONS_DB");
        select((Place) RouteScreen.loadRoute(map), false);
        assertTrue(texts().endsWith("|>E/|F/|Earlier|Later|"));
        // With field 10 cleared, one step down from G already opens the options, where the first
        // test needed Earlier and Later in between.
        ProtoWriter none = message(2, 0, false, new int[] {1, 1}, "G|0,60,0,0|0,0,0,0");
        none.setBool(10, false);
        select(route(none), false);
        keys(DOWN, 1);
        pressAction(FIRE);
        assertTrue(texts().startsWith("Route options|"));
        // Status 3 lists no itineraries, only the notice, and load accepts it even without any;
        // status 0 with no itinerary is refused, and so is U, whose first step is a type-2 step
        // with no time.
        select(read(1, 3, false, null, "X|0,60,0,0|0,0,0,0"), false);
        assertTrue(texts().endsWith(" KB|Notice|"));
        assertNotNull(read(1, 3, false, null));
        assertNull(read(1, 0, false, null));
        assertNull(read(1, 0, false, null, "U|2,0,500,0|0,60,0,0"));
        command(Fonts.backCommand, map);
        assertNull(app.activeView);
    }

    /**
     * Waits up to 5 s for a route screen, then flushes the UI thread so the screen's updates are
     * done before texts reads it.
     */
    private static RouteScreen await() throws Exception {
        for (int i = 0; i < 100 && !(app.activeView instanceof RouteScreen); i++) {
            Thread.sleep(50);
        }
        flush();
        return app.getRouteTask();
    }

    private static RouteScreen directions(String to) throws Exception {
        onUiThread(() -> app.handleUrl("dirto:" + to, null));
        pressAction(FIRE);
        return await();
    }

    /** Get directions opens the stand-in's route, Show on map shows it; a reply without one fails. */
    @Test
    public void directionsReplyOpensTheOverview() throws Exception {
        RouteScreen screen = directions("Louvre");
        // The server takes 6 km for "" and "Louvre": Car at 80 km/h is 270 s, shown as 5 min;
        // Walking at 5 km/h is 4320 s, or 1 h 12 min; transit is a 300 s walk, then 864 s by bus,
        // shown as 14 min.
        assertEquals("Directions|From: |To: Louvre|Show on map|Data used: 0 KB|>Car/5 min Drive|Walking/1 h 12 min Walk|"
                + "Public transit/5 min Walk - 14 min Bus|Earlier|Later|Route options|", texts().replaceAll("\\d+ KB", "0 KB"));
        // Up from Car reaches Show on map, whose fire closes the screen and highlights the very
        // Route object the screen holds.
        pressAction(UP);
        pressAction(FIRE);
        assertNull(app.activeView);
        assertSame(screen.route, field(MapController.class, map, "highlight"));
        JobQueue jobs = (JobQueue) field(MapController.class, map, "jobs"); // others expect no kept route
        onUiThread(() -> jobs.showRoute(null));
        // An empty Place gets no route back, so the load fails and the status line reports it; the
        // loop waits up to 5 s for that text.
        onUiThread(() -> app.requestPlaceLoad(new Place()));
        pressAction(FIRE);
        for (int i = 0; i < 100 && status() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("Could not complete the request.", status());
    }

    /** The next key and the Earlier prompt ask the stand-in; its status-6 answers merge into the kept route. */
    @Test
    public void alternativesMergeIntoTheKeptRoute() throws Exception {
        RouteScreen screen = directions("Orsay");
        Route kept = screen.route;
        // Key 6 asks for later routes. The server answers with status 6 and the chosen mode alone
        // (5 km at 80 km/h is 225 s, shown as 4 min), and this is merged into the same Route
        // object rather than replacing it.
        press('6');
        assertSame(kept, await().route);
        assertTrue(texts().endsWith("|>Car, leaving 15 min later/4 min Drive|Earlier|Later|Route options|"));
        assertEquals("Showing later routes", status());
        // Down from the itinerary reaches the Earlier entry, labelled PREV_LABEL, whose fire asks
        // for earlier routes the same way.
        pressAction(DOWN);
        assertTrue(texts().contains("|>" + RouteScreen.PREV_LABEL + "|"));
        pressAction(FIRE);
        assertSame(kept, await().route);
        assertTrue(texts().contains("|>Car, leaving 15 min earlier/"));
        assertEquals("Showing earlier routes", status());
        // When selected directly, a status-6 place becomes the screen's route instead of being
        // merged.
        Place earlier = read(2, 6, false, null, "Earlier|0,120,0,0|0,0,0,0");
        select(earlier, false);
        assertSame("none kept", earlier, screen.route);
        command(Fonts.backCommand, map);
        assertNull(app.activeView);
    }

    /** Options saved on the options page, after a later route, go with the next request for the route. */
    @Test
    public void savedOptionsGoWithTheNextRequest() throws Exception {
        directions("Pantheon");
        press('6');
        await();
        // Three steps down from the later itinerary reach Route options; fire opens it, fire turns
        // Avoid highways on, and five steps down reach Save.
        keys(DOWN, 3);
        pressAction(FIRE);
        pressAction(FIRE);
        keys(DOWN, 5);
        pressAction(FIRE);
        await();
        // Saving sends direction 0 with all three options; avoiding highways, the 8 km drive takes
        // 576 s at 50 km/h, shown as 10 min.
        assertTrue(out.toString().contains("daddr=Pantheon, direction 0, options 1=1 2=0 3=0"));
        assertTrue(texts().contains("|>Car/10 min Drive|"));
        command(Fonts.backCommand, map);
    }
}
