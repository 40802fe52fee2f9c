/*
 * Drives the UI flows end to end: one server and one MapController serve the whole class, the
 * saved places are reset to Home, Work and Cafe before each test, and the canvas and home view are
 * brought back after it. The test class is itself the ActionListener that the date form reports
 * to, through got. Work that touches views goes through ui(), which posts a FutureTask to the
 * canvas and waits for it; keys() presses game actions, and fire() calls the current screen's
 * command listener directly. Because views change asynchronously, many checks wait with sleeps or
 * bounded polls.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;

import javax.microedition.lcdui.*;

import org.junit.*;

import standin.StandInServer;

public class FormsTest implements ActionListener {
    /**
     * Holds the last command and its source, and stays empty until onCommand is called; it is
     * static so that dateForm can check it.
     */
    private static Object[] got = {};
    private static StandInServer server;
    private static MapController mc;
    private static AppController app;
    private static Callback canvas;

    @BeforeClass
    public static void start() throws Exception {
        server = StandInServer.start(0);
        mc = TestHost.controller(TestHost.start("http://127.0.0.1:" + server.port + "/"));
        app = mc.getController();
        canvas = TestHost.canvas();
        TestHost.acceptTerms(mc);
    }

    /** The saved places become these. */
    private static void places(String... labels) {
        ItemList list = Model.getInstance().entries;
        // remove(0) is called until it returns false, which empties the list; the labels are then
        // added in the order given.
        while (list.remove(0)) {
        }
        for (String l : labels) {
            list.add(l);
        }
    }

    @Before
    public void seed() {
        places("Home", "Work", "Cafe");
    }

    @After
    public void close() throws Exception {
        // Both steps run on the UI thread, so the next test starts from the canvas showing the
        // map's home.
        ui(new Runnable() {
            public void run() {
                display().setCurrent(canvas);
                mc.showHome(false);
            }
        });
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    public void onCommand(Command2 c, Object source) {
        got = new Object[] {c, source};
    }

    private static Object get(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static String texts(Page p) {
        String s = "";
        for (int i = 0; i < p.size(); i++) {
            Link l = p.getItem(i);
            // Each item's text is followed by "|", so a list reads like "Saved
            // places|Home|Work|Cafe|"; an item without text shows as "null".
            s += (l instanceof TextLine ? ((TextLine) l).text : ((ComponentBase) l).text) + "|";
        }
        return s;
    }

    private static String status() throws Exception {
        return ((StringTable) get(mc, "statusLine")).getText();
    }

    private static int sent(int mark) throws Exception {
        // Waits 300 ms, then returns the bytes written since mark; sent(0) gives the current
        // count, to use as the next mark.
        Thread.sleep(300);
        return InputModel.getActive().writeCount - mark;
    }

    private static Display display() {
        return StringTable.getInstance().getDisplay();
    }

    private static void ui(Runnable r) throws Exception {
        // get rethrows any exception from the task and fails after five seconds, so a stuck UI
        // thread cannot hang the test.
        FutureTask f = new FutureTask(r, null);
        canvas.post(f);
        f.get(5, TimeUnit.SECONDS);
    }

    private static Displayable screen(boolean other) throws Exception {
        // Waits up to 100 times 10 ms until the screen is something other than the canvas (other
        // true) or the canvas itself (other false), and returns whatever is current even on
        // timeout.
        for (int i = 0; i < 100 && (display().getCurrent() == canvas) == other; i++) {
            Thread.sleep(10);
        }
        return display().getCurrent();
    }

    private static void keys(String k) throws Exception {
        for (int i = 0; i < k.length(); i++) {
            // A letter's index in the string is the MIDP game action: u gives UP (1), l LEFT (2),
            // r RIGHT (5), d DOWN (6) and f FIRE (8); any other character gives -1.
            TestHost.pressAction(" ul  rd f".indexOf(k.charAt(i)));
        }
    }

    private static void fire(final Object c) throws Exception {
        final Displayable d = display().getCurrent();
        // Displayable does not make getCommandListener public, so reflection reaches it. The
        // second, empty ui call lets work that the command posted to the canvas run before fire
        // returns.
        Method m = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        final CommandListener l = (CommandListener) m.invoke(d);
        ui(new Runnable() {
            public void run() {
                l.commandAction((Command) c, d);
            }
        });
        ui(new Runnable() {
            public void run() {
            }
        });
    }

    private static OptionsScreen openMenu() throws Exception {
        // A one-field message with an optional int 1 set to 2 asks for the options menu; it runs
        // as an ActionTask on the UI thread, and the menu's screen is read from the new active
        // view.
        ProtoWriter menu = new ProtoWriter(new Table().put(Table.OPTIONAL | Table.INT, 1, null));
        menu.setInt(1, 2);
        ui(new ActionTask(menu, mc));
        return (OptionsScreen) get(app.activeView, "screen");
    }

    /** The editor shows the text it holds: a search reopens with it; OK brings the map's soft keys back. */
    @Test
    public void editorKeepsItsText() throws Exception {
        // The first pass only checks that the box opens, whatever it holds; the second pass must
        // find the "pizza" left by the first. After both, the soft keys must be exactly
        // RouteTable.COMMANDS.
        for (int i = 0; i < 2; i++) {
            TestHost.command(RouteTable.CMD_SEARCH, mc);
            keys("f");
            TextBox box = (TextBox) screen(true);
            assertEquals(i == 0 ? box.getString() : "pizza", box.getString());
            box.setString("pizza");
            fire(Fonts.okCommand);
            screen(false);
        }
        Thread.sleep(400);
        assertEquals(new HashSet(Arrays.asList(RouteTable.COMMANDS)), TestHost.commands());
    }

    /** Sign-in from Help: after the password's OK the login view is back, not the email box. */
    @Test
    public void signInReturnsToTheLoginView() throws Exception {
        TestHost.command(RouteTable.CMD_HELP, mc);
        keys("ff");
        for (int i = 0; i < 2; i++) {
            TextBox box = (TextBox) screen(true);
            // The address is 21 characters long, so substring(i * 21) fills the first box (email)
            // with all of it and the second (password) with an empty string.
            box.setString("ana.lopez@example.org".substring(i * 21));
            fire(Fonts.okCommand);
            Thread.sleep(300);
        }
        assertSame(canvas, display().getCurrent());
        assertTrue(app.activeView instanceof LoginTask);
    }

    /** The menu lists entries or the empty text; a pick selects. */
    @Test
    public void menuListsAndPicks() throws Exception {
        // "df" moves to the second place and picks it: the setting "v" becomes "1", the model
        // index is 1, and the menu closes. With no places the menu shows its empty-list texts.
        assertEquals("Saved places|Home|Work|Cafe|", texts(openMenu().page));
        keys("df");
        assertEquals("1", new String(StringTable.getInstance().getNavigator().getSetting("v")));
        assertEquals(1, Model.getInstance().index);
        assertNull(app.activeView);
        places();
        assertEquals("Saved places|No saved places yet.||Places you save are listed here.||Done|", texts(openMenu().page));
    }

    /** Save place lists the map's place in the menu and says so. */
    @Test
    public void savePlaceIsListed() throws Exception {
        places();
        ui(new Runnable() {
            public void run() {
                // The link sets the map's place to 12.5, -3.25; saving it lists it with six
                // decimals and changes the status line.
                app.handleUrl("streetview_latlon:", "12.5,-3.25");
                mc.showHome(false);
            }
        });
        TestHost.command(RouteTable.CMD_SAVE, mc);
        assertEquals("Place saved", status());
        assertEquals("Saved places|12.500000,-3.250000|", texts(openMenu().page));
    }

    /** Deleting every place lasts: read again from the store, the list is empty. */
    @Test
    public void emptiedListStaysEmpty() throws Exception {
        places("Cafe");
        openMenu();
        // With Cafe as the only place, these keys open its edit page and pick Delete; a new
        // ItemList over the navigator must then read zero entries.
        keys("rddf");
        assertEquals(0, new ItemList(StringTable.getInstance().getNavigator()).size());
    }

    /** The edit page renames through the Editor, moves and deletes. */
    @Test
    public void editRenamesMovesDeletes() throws Exception {
        Model model = Model.getInstance();
        OptionsScreen s = openMenu();
        keys("r");
        // The edit page opened by "r" lists the first place's label, then Rename, Move and Delete;
        // "f" picks Rename.
        assertEquals("Edit place|" + model.getChild(0, false).getLabel() + "|Rename|Move|Delete|", texts(s.page));
        keys("f");
        ((TextBox) screen(true)).setString(" Office ");
        fire(Fonts.okCommand);
        assertSame(canvas, screen(false));
        // Waits up to 2 seconds for the view to close before reading the status line.
        for (int i = 0; i < 100 && app.activeView != null; i++) {
            Thread.sleep(20);
        }
        assertEquals("Place renamed", status());
        assertTrue(new String(StringTable.getInstance().getNavigator().readFile("ITEMS")).startsWith("C|Office\n"));
        openMenu();
        // Opens the edit page, picks Move, moves down two places and drops, so Office ends at
        // index 2.
        keys("rdfddf");
        assertEquals("Office", model.getChild(2, false).getLabel());
        assertEquals("Place moved", status());
        int n = model.entries.size();
        openMenu();
        // Opens the third place's edit page and picks Delete, which leaves one place fewer.
        keys("ddrddf");
        assertEquals(n - 1, model.entries.size());
        assertEquals("Place deleted", status());
        assertNull(app.activeView);
    }

    private static PlaceRequest report(String choice) throws Exception {
        // The route target names the place and its single choice, and a modifysearch link with "2"
        // then opens the report form as the active view.
        app.setRouteTarget(new PageFactory("Cafe", new String[] {choice}, "ref7"));
        ui(new Runnable() {
            public void run() {
                app.handleUrl("modifysearch:", "2");
            }
        });
        return (PlaceRequest) app.activeView;
    }

    /** A modifysearch link shows the form; OK sends the report; back closes. */
    @Test
    public void placeReportSends() throws Exception {
        PlaceRequest r = report("Cafe Roma");
        assertEquals(2, r.state);
        assertEquals("Report a problem|Is the location of Cafe correct?|Yes, it is correct|No, it is in the wrong place|"
                + "Did you mean:|Cafe Roma|Other problems:|Something else|Place does not exist|", texts(r.page));
        int mark = sent(0);
        // Firing on the first answer sets resultType 1 and must write exactly 38 more bytes.
        keys("f");
        assertEquals(1, r.resultType);
        assertEquals(38, sent(mark));
        TestHost.command(Fonts.backCommand, mc);
        assertNull(app.activeView);
    }

    /** Statuses match by label; partial sends nothing and gives 6. */
    @Test
    public void placeReportStatuses() throws Exception {
        PlaceRequest r = report("Cafe Roma");
        // Trace: "df" gives resultType 0, the next "df" gives 8 and writes 43 bytes, and "dddf"
        // gives 4. Moving up and firing makes the report partial: resultType stays 4,
        // processPendingActions returns 6 and nothing is sent.
        keys("df");
        assertEquals(0, r.resultType);
        int mark = sent(0);
        keys("df");
        assertEquals(8, r.resultType);
        assertEquals(43, sent(mark));
        keys("dddf");
        assertEquals(4, r.resultType);
        mark = sent(0);
        keys("uf");
        assertTrue(r.isPartial);
        assertEquals(4, r.resultType);
        assertEquals(6, app.processPendingActions());
        assertEquals(0, sent(mark));
        r = report("Something else");
        // When the only choice is "Something else", picking it also leaves the report partial.
        keys("ddf");
        assertTrue(r.isPartial);
    }

    private static InputPrompt prompt(final Item slot, final String choices) throws Exception {
        ui(new Runnable() {
            public void run() {
                // Opens the location search for slot on the UI thread, then waits 300 ms before
                // returning the prompt that became active.
                app.startLocationSearch(slot, new Item("Start", "From", "Where from?", "Move the map", "Hint"), choices);
            }
        });
        Thread.sleep(300);
        return (InputPrompt) app.activeView;
    }

    /** Slots, their states and back; a choice is recorded. */
    @Test
    public void promptSlotsAndChoice() throws Exception {
        Item slot = new Item(false, false, false);
        InputPrompt p = prompt(slot, "Cafe|Bar");
        // The item list holds the title, three ways to answer, an item without text and then each
        // choice from the "|"-separated string.
        assertEquals("Where from?|Type an address|Point on the map|Use a saved place|null|Cafe|Bar|", texts(p.context));
        // Picking "Point on the map" shows the item's "Move the map" text on the status line, and
        // the toggled field must change within about 800 ms.
        keys("df");
        assertEquals("Move the map", status());
        Object blink = get(p, "toggled");
        for (int i = 0; i < 40 && blink.equals(get(p, "toggled")); i++) {
            Thread.sleep(20);
        }
        assertFalse(blink.equals(get(p, "toggled")));
        TestHost.command(Fonts.cancelCommand, mc);
        // "Use a saved place" shows the navigation task; cancel brings back this same prompt, and
        // "dddf" picks Cafe, which records the answer with a timestamp and closes the prompt.
        keys("ddf");
        assertTrue(app.getNavTask().visible);
        TestHost.command(Fonts.cancelCommand, mc);
        assertSame(p, app.activeView);
        keys("dddf");
        assertEquals("Cafe", slot.getAnswer().text);
        assertTrue(slot.getTimestamp() > 0);
        assertNull(app.activeView);
    }

    /** "Type an address" opens the editor: back returns, OK answers with the trimmed text. */
    @Test
    public void promptTypesAddress() throws Exception {
        Item slot = new Item(false, false, false);
        InputPrompt p = prompt(slot, "Bar");
        // The panel is given text so the loop can check that the editor still opens empty.
        p.panel.setText("x");
        for (String c : new String[] {"", " Main St "}) {
            keys("f");
            TextBox box = (TextBox) screen(true);
            assertEquals("", box.getString());
            box.setString(c);
            Thread.sleep(250);
            // An empty box is cancelled and returns to the prompt; " Main St " is confirmed,
            // answered trimmed, and closes the prompt.
            fire(c.isEmpty() ? Fonts.cancelCommand : Fonts.okCommand);
            assertSame(canvas, screen(false));
            assertSame(c.isEmpty() ? p : null, app.activeView);
        }
        assertEquals("Main St", slot.getAnswer().text);
    }

    /** In "Use a saved place" the keys move in the list: any place can be chosen. */
    @Test
    public void promptPicksSavedPlace() throws Exception {
        Item slot = new Item(false, false, false);
        prompt(slot, "Bar");
        // "dd" moves to "Use a saved place" and "f" enters it; "ddf" then moves to the third saved
        // place, Cafe, and picks it.
        keys("ddfddf");
        assertEquals("Cafe", slot.getAnswer().text);
    }

    /** An invalid answer is refused, with an overlay request, when required. */
    @Test
    public void promptRefusesInvalidRequired() throws Exception {
        Item slot = new Item(true, false, false);
        // The first choice is a single space. With the first Item flag true, picking it writes 29
        // bytes, gives no answer and leaves the prompt busy; with the flag false, the space is
        // taken as it is and the prompt goes idle.
        InputPrompt p = prompt(slot, " |Bar");
        int mark = sent(0);
        keys("dddf");
        assertEquals(29, sent(mark));
        assertNull(slot.getAnswer());
        assertFalse(p.isIdle());
        slot = new Item(false, false, false);
        p = prompt(slot, " |Bar");
        keys("dddf");
        assertEquals(" ", slot.getAnswer().text);
        assertTrue(p.isIdle());
    }

    /** Early commands are ignored; OK or cancel restore the screen and report. */
    @Test
    public void dateForm() throws Exception {
        // The listener is this test class, so got shows what the form reports. fire uses the
        // editor's own okCommand field, yet the form reports Fonts.okCommand with the editor as
        // source.
        DateEditor editor = new DateEditor(display(), this, "When", Fonts.okCommand, Fonts.cancelCommand);
        Object ok = get(editor, "okCommand");
        editor.show();
        assertTrue(screen(true) instanceof Form);
        // Fired at once, OK is ignored and got stays empty; after 1.1 s the same command closes
        // the form.
        fire(ok);
        assertEquals(0, got.length);
        Thread.sleep(1100);
        fire(ok);
        assertSame(canvas, screen(false));
        assertSame(Fonts.okCommand, got[0]);
        assertSame(editor, got[1]);
        editor.show();
        Thread.sleep(1100);
        fire(get(editor, "cancelCommand"));
        assertSame(canvas, screen(false));
        assertSame(Fonts.cancelCommand, got[0]);
    }
}
