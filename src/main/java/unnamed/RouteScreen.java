/*
 * Shows a route on a page in one of several states and turns key and link events into state
 * changes, itinerary selection, alternative-route requests and option edits. setState stores the
 * state and rebuilds the page, but rebuildScreen fills it only for the overview (origin,
 * destination, status, one group per itinerary, alternative and option prompts) and the edit page
 * (a checkbox or choice group per option entry, then Save), and only while the screen is visible.
 * replaceRoute keeps the current route in pendingRoute and shows a variant of it, and setRoute
 * later merges a status-6 result into that kept route. saveRoute and loadRoute write the route to
 * and read it from a saved record, and getPage reads the last constructed instance from a static
 * field.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class RouteScreen extends BaseScreen {

    /**
     * Used both as the heading of the edit page and as the overview prompt that opens it.
     */
    public static final String TITLE_TEXT;
    public static final String HEADING_TEXT;
    /**
     * NEXT_LABEL and PREV_LABEL are picked in the static block from two string sets, depending on
     * the alternate layout.
     */
    public static final String NEXT_LABEL, PREV_LABEL, SAVE_TEXT;
    /**
     * Format pattern that getStatusText fills with ProtoWriter.getSummary().
     */
    public static final String STATUS_KEY = StringTable.getString(38);
    private static final String FROM_TEXT = StringTable.getString(479),
            TO_TEXT = StringTable.getString(90),
            EARLIER_TEXT = StringTable.getString(328),
            LATER_TEXT = StringTable.getString(331),
            SHOW_ON_MAP_TEXT = StringTable.getString(391);
    /**
     * Shared source of the configurable key codes and of the navigator used for the saved route
     * record.
     */
    private static StringTable resourceStore = StringTable.getInstance();
    /**
     * Read from the resource "NextKey", or Canvas.KEY_NUM6 when unset; prevKeyCode uses "PrevKey"
     * and KEY_NUM4.
     */
    private final int nextKeyCode;
    private final int prevKeyCode;
    private final RouteListener routeListener;
    private final MapController mapView;
    private final StringTable statusLine;
    private final Font labelFont;
    private final Font headingFont;
    private final Font bodyFont;
    /**
     * When the status item was last set; handleTick refreshes it once more than 10 seconds have
     * passed.
     */
    private long lastUpdateTime;
    /**
     * Replaced on each visible rebuild and cleared by reset; render and handleEvent dereference
     * form and renderer, so a visible rebuild must come first.
     */
    private Page form;
    private Renderer renderer;
    /**
     * Status line on the overview page; handleTick updates it only while the state is
     * OVERVIEW_STATE.
     */
    private TextLine statusItem;
    public Route route;
    /**
     * Route being replaced while a variant is requested; set by replaceRoute and cleared by
     * setRoute.
     */
    private Route pendingRoute;
    /**
     * One wrapper per option entry built on the edit page, at the same index as entries;
     * commitItemChanges reads them back.
     */
    private Graphics2[] items = null;
    /**
     * Focusable controls on the edit page (each checkbox and each choice option), so the Save
     * button follows them at this link index.
     */
    private int itemCount = 0;
    /**
     * Option catalog entries resolved in setRoute; when empty the overview shows no options
     * prompt.
     */
    private Vector entries = new Vector(0);
    /**
     * Focused link index on the overview, restored after each rebuild; secondaryIndex does the
     * same for the edit page.
     */
    private int cursorIndex;
    private int secondaryIndex;
    /**
     * Only OVERVIEW_STATE and EDIT_STATE get page content; the other states leave the rebuilt page
     * empty.
     */
    public static final int OVERVIEW_STATE = 1;
    public static final int EDIT_STATE = 2;
    public static final int REPLACEMENT_STATE = 3;
    public static final int PASSIVE_STATE = 4;
    public static final int INACTIVE_STATE = 5;
    public static final int CLOSED_STATE = 0;
    public int state;
    /**
     * Last instance constructed, read by getPage.
     */
    private static RouteScreen current;

    static {
        String next, prev;
        TITLE_TEXT = StringTable.getString(306);
        HEADING_TEXT = StringTable.getString(35);
        // The alternate layout uses a different pair of next and previous labels.
        if (!StringTable.isAlternateLayout()) {
            next = StringTable.getString(537);
        } else {
            next = StringTable.getString(549);
        }
        NEXT_LABEL = next;
        if (!StringTable.isAlternateLayout()) {
            prev = StringTable.getString(538);
        } else {
            prev = StringTable.getString(550);
        }
        PREV_LABEL = prev;
        SAVE_TEXT = StringTable.getString(560);
    }

    /**
     * The place on page when the route screen built it, else null.
     */
    public static Place getPage(Page page) {
        RouteScreen screen = current;
        // Null when no instance exists, the page was not built by it, or its route is not a Place.
        return screen != null && screen.form == page && screen.route instanceof Place ? (Place) screen.route : null;
    }

    private int getCanvasHeight() {
        return this.form.getCanvasHeight();
    }

    /**
     * Position of the focused link among the page links, the indexing that handleEvent uses to
     * decide which prompt was activated.
     */
    private int measureCursor() {
        Link link = this.form.getFocusedItem();
        return PageFactory.indexOf(this.form, link);
    }

    public final void reset() {
        this.renderer = null;
        this.form = null;
    }

    /**
     * Every state change rebuilds the page, so callers see the new content at once when visible.
     */
    private int setState(int state) {
        this.state = state;
        rebuildScreen();
        return state;
    }

    /**
     * The state is set to passive before the route is selected, so the rebuilt page is empty while
     * the listener shows the route.
     */
    private void selectStep(int index) {
        setState(PASSIVE_STATE);
        this.route.select(index);
        this.routeListener.showRoute(this.route);
    }

    /**
     * Paints the page at the origin and then the status line over it; renderer must already be
     * built.
     */
    public final void render(Graphics2 graphics) {
        this.renderer.paint(graphics, 0, 0);
        this.statusLine.render(graphics);
    }

    private TextItem createPrompt(String text, boolean flag) {
        return PageBuilder.addPrompt(this.form, text, flag, ScreenFactory.promptFont);
    }

    private static String getStatusText() {
        return StringUtil.format(STATUS_KEY, ProtoWriter.getSummary());
    }

    private static void logInfo(String text) {
        Log.write((short) 56, "ir", text);
    }

    private static void logDebug(String text) {
        Log.write((short) 4, "sa", text);
    }

    /**
     * Writes the three parts as "a=", "o=" and "v=" pairs; logEvent("c", "3", "1") joins "a=c",
     * "o=3" and "v=1".
     */
    private static void logEvent(String action, String origin, String value) {
        Log.write((short) 4, "o", Log.join(new String[]{
            new StringBuffer().append("a=").append(action).toString(),
            new StringBuffer().append("o=").append(origin).toString(),
            new StringBuffer().append("v=").append(value).toString()}));
    }
    
    /**
     * Builds no page; content appears on the first setState or refresh while visible. Starts in
     * the overview and registers itself as current.
     */
    public RouteScreen(AppController appController, RouteListener routeListener, StringTable statusLine, MapController mapView) {
        super(appController, null);
        this.statusLine = statusLine;
        this.mapView = mapView;
        this.nextKeyCode = resourceStore.getInt("NextKey", Canvas.KEY_NUM6);
        this.prevKeyCode = resourceStore.getInt("PrevKey", Canvas.KEY_NUM4);
        this.routeListener = routeListener;
        this.labelFont = ThemeFactory.createBlackStyle(false);
        this.headingFont = ThemeFactory.createLargeBoldBlack();
        this.bodyFont = ThemeFactory.createBlackBoldStyle(false);
        this.state = OVERVIEW_STATE;
        current = this;
    }

    /**
     * The current route becomes pendingRoute and a variant of it, carrying the same query and
     * options, becomes current with direction pos (+1 later, -1 earlier).
     */
    private void replaceRoute(int pos) {
        this.pendingRoute = this.route;
        this.route = ((MultiRoute) this.pendingRoute).createVariant();
        this.route.query = this.pendingRoute.query;
        this.route.options = this.pendingRoute.options;
        this.route.direction = pos;
        setState(REPLACEMENT_STATE);
    }
    
    /**
     * With a selected itinerary the cursor goes back to its overview link and it is shown again;
     * selected 2 with a header item gives cursorIndex 3. A DirectRoute without a selection opens
     * step 0, any other route returns to the overview.
     */
    public final void selectNext() {
        int selected = this.route.selectedIndex;
        if (selected != -1) {
            this.cursorIndex = adjustForOffset(selected);
            suspend();
            selectStep(selected);
        } else if (!(this.route instanceof DirectRoute)) {
            setState(OVERVIEW_STATE);
        } else {
            suspend();
            selectStep(0);
        }
    }
    
    /**
     * Only when visible: the focused item's index is saved before the rebuild and the item at that
     * index is focused afterwards.
     */
    public final void refresh() {
        if (super.visible) {
            int index = -1;
            if (this.form != null) {
                index = this.form.indexOf(this.form.getFocusedItem());
            }
            rebuildScreen();
            if (index != -1) {
                this.form.setFocus(this.form.getItem(index));
            }
        }
    }
    
    /**
     * Index 0 focuses the first item; other indexes are looked up through PageBuilder.findItem.
     */
    private void updateSelection(int index) {
        if (index != 0) {
            this.form.setFocus(PageBuilder.findItem(this.form, index));
        } else {
            this.form.focusFirst();
        }
    }
    
    public final boolean handleTick(boolean flag) {
        // Math.abs also triggers a refresh when the clock has moved back by more than 10 seconds.
        if (this.state == OVERVIEW_STATE && this.statusItem != null && Math.abs(System.currentTimeMillis() - this.lastUpdateTime) > 10000) {
            this.lastUpdateTime = System.currentTimeMillis();
            this.statusItem.setText(getStatusText());
        }
        return updateRenderer(this.renderer);
    }
    
    public final int handleKey(Key2 key) {
        // A renderer result of -3 is handled as an activation event of type 7; -2 returns 3 and
        // anything else 4.
        switch (this.renderer.handleKey(key)) {
            case -3:
                return handleEvent(KeyEvent.create(7));
            case -2:
                return 3;
            default:
                return 4;
        }
    }

    /**
     * A run of type-2 steps whose summed width exceeds 480 or height exceeds 666 is shown as its
     * own time entry in the overview.
     */
    private static boolean exceedsLimits(int width, int height) {
        return width > 480 || height > 666;
    }
    
    public final boolean isNavigating() {
        // REPLACEMENT_STATE counts as both navigating and inactive; OVERVIEW_STATE and EDIT_STATE
        // are the only states that are not inactive.
        return this.state == EDIT_STATE || this.state == REPLACEMENT_STATE;
    }
    
    public final boolean isInactive() {
        return this.state == CLOSED_STATE || this.state == REPLACEMENT_STATE || this.state == PASSIVE_STATE || this.state == INACTIVE_STATE;
    }
    
    private int adjustForOffset(int index) {
        // Shifts an itinerary index past the optional show-on-map link; with a header, itinerary 0
        // is link 1.
        return (index + (this.route.hasHeaderItem() ? 1 : 0));
    }
    
    public final Command2 getLeftCommand() {
        switch (this.state) {
            case OVERVIEW_STATE:
            case EDIT_STATE:
                // Back is offered only on the two pages that have content.
                return Fonts.backCommand;
            default:
                return null;
        }
    }
    
    public final Command2 getRightCommand() {
        switch (this.state) {
            case EDIT_STATE:
                return Fonts.saveCommand;
            default:
                // Select is dropped in the alternate layout; the edit page offers Save instead.
                return (StringTable.isAlternateLayout() ? null : Fonts.selectCommand);
        }
    }

    public final void saveRoute() {
        Navigator navigator = resourceStore.getNavigator();
        // A hidden screen whose listener does not keep the route removes the saved record instead
        // of writing it.
        if (!super.visible && !this.routeListener.keepsRoute()) {
            navigator.deleteRecord("PROTO_SAVED_DIRECTIONS_DB");
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // route must be set here; the serialised bytes replace the whole record.
            this.route.write(dos);
            navigator.writeFile(bos.toByteArray(), "PROTO_SAVED_DIRECTIONS_DB");
        } catch (IOException ex) {
        } catch (OutOfMemoryError e) {
            Log.logError("UI-DL save", e);
        }
    }
    
    public static Route loadRoute(LoadContext context) {
        Navigator navigator = resourceStore.getNavigator();
        // Legacy saved-direction setting and record are removed before the current record is read.
        if (AppConfig.getSettings().isMigrationNeeded()) {
            navigator.putSetting("SAVED_DIRECTIONS", null);
            navigator.deleteRecord("SAVED_DIRECTIONS_DB");
        }
        DataInput dataInput = Registry.openRecord(navigator, "PROTO_SAVED_DIRECTIONS_DB");
        if (dataInput != null) {
            try {
                // Returns null when the record is missing or reading it throws an IOException; a
                // DirectRoute is restored after reading.
                Route route = Route.read(dataInput, context);
                if (route instanceof DirectRoute) {
                    route.restore();
                }
                return route;
            } catch (IOException e) {
                Log.logError("UI-TDW", e);
            }
        }
        return null;
    }
    
    /**
     * A status-6 result is merged into the route kept by replaceRoute, and that kept route stays
     * current. The direction sign of the resulting route picks the status message. pendingRoute is
     * always cleared, the cursor returns to the first itinerary and the overview is shown next.
     */
    public final void setRoute(Route route) {
        // A route flagged resetMap clears the map highlight before anything else.
        if (route.resetMap) {
            this.mapView.setHighlight(null);
        }
        if (route.status == 6) {
            if (this.pendingRoute != null) {
                route.merge(this.pendingRoute);
                route = this.pendingRoute;
            }
            if (route.direction >= 0) {
                this.statusLine.setText(LATER_TEXT);
            } else {
                this.statusLine.setText(EARLIER_TEXT);
            }
        }
        this.pendingRoute = null;
        this.route = route;
        if (route.isResolved()) {
            RouteListener.report("ha");
        }
        if (route.originQuery != null) {
            logInfo("sa");
        } 
        if (route.destinationQuery != null) {
            logInfo("ea");
        }
        // An "a" event is logged only when the route requested options.
        if (route.requestedOptions.length > 0) {
            logEvent("a", "", "");
        }
        this.entries = AppConfig.getOptionCatalog().resolve(route.requestedOptions);
        // Focus starts at the first itinerary link, past the show-on-map link when present.
        this.cursorIndex = adjustForOffset(0);
        this.secondaryIndex = 0;
        // Assigned without rebuilding; the page changes on the next refresh or setState.
        this.state = OVERVIEW_STATE;
    }
    
    /**
     * Each control becomes a record of id (field 1) and value (field 2), compared with the stored
     * ones by id. Old {5:0} and new {5:1, 7:0} log "c 5 1" and "c 7 0"; ids only in the old set
     * log nothing. "nc" is logged when nothing differs, then the new records replace the stored
     * ones and are applied.
     */
    private void commitItemChanges() {
        ProtoWriter[] newPreferences = new ProtoWriter[this.items.length];
        for (int i = 0; i < newPreferences.length; i++) {
            newPreferences[i] = this.items[i].toRecord();
        }
        boolean changed = false;
        ProtoWriter[] oldPreferences = this.route.preferences;
        Hashtable table = new Hashtable();
        for (int i = 0; i < oldPreferences.length; i++) {
            ProtoWriter item = oldPreferences[i];
            table.put(new Integer(item.getInt(1)), new Integer(item.getInt(2)));
        }
        for (int i = 0; i < newPreferences.length; i++) {
            ProtoWriter item = newPreferences[i];
            Integer integer = new Integer(item.getInt(1));
            Integer integer2 = new Integer(item.getInt(2));
            if (!table.containsKey(integer) || !table.get(integer).equals(integer2)) {
                changed = true;
                logEvent("c", integer.toString(), integer2.toString());
            }
        }
        if (!changed) {
            logEvent("nc", "", "");
        }
        this.route.preferences = newPreferences;
        this.route.applyPreferences();
    }
    
    public final int handleEvent(KeyEvent event) {
        boolean close = true;
        this.statusLine.setText(null);
        // The focus is saved before handling, so returning to a page restores where the user left
        // it.
        int focusIndex = PageFactory.indexOf(this.form, this.form.getFocusedItem());
        switch (this.state) {
            case OVERVIEW_STATE:
                this.cursorIndex = focusIndex;
                break;
            case EDIT_STATE:
                this.secondaryIndex = focusIndex;
                break;
        }
        // Type 8 is back: from the overview it closes the screen and returns 1, from any other
        // state it returns to the overview and the event is processed further.
        if (event.type == 8) {
            if (this.state != EDIT_STATE) {
                logDebug("b");
            } else {
                logEvent("nc", "", "");
            }
            if (this.state != OVERVIEW_STATE) {
                close = false;
            }
            setState(close ? CLOSED_STATE : OVERVIEW_STATE);
            if (this.state == CLOSED_STATE) {
                return 1;
            }
        }
        // Type 6 on the edit page commits the options without needing the Save button.
        if (event.type == 6 && this.state == EDIT_STATE) {
            commitItemChanges();
            return 1;
        }
        // The next and previous keys (codes from resources, defaults 6 and 4) request an
        // alternative route in direction +1 or -1.
        if ((event.keyCode == this.nextKeyCode || event.keyCode == this.prevKeyCode) 
                && this.route.hasAlternatives()) {
            logDebug(event.keyCode == this.nextKeyCode ? "l" : "e");
            replaceRoute(event.keyCode == this.nextKeyCode ? 1 : -1);
            return 1;
        }
        // -3 means the focused link was activated. Overview link order is: optional header, the
        // itineraries, two alternative-route prompts (when there are alternatives), the options
        // prompt. With a header and 3 itineraries: 0 goes inactive, 1 to 3 open itineraries 0 to
        // 2, 4 and 5 replace with -1 and +1, and 6 opens the edit page.
        if (this.form.handleEvent(event) == -3) {
            // Read again because the form may have moved focus while handling the event.
            focusIndex = measureCursor();
            switch (this.state) {
                case OVERVIEW_STATE: {
                    int count = this.route.itineraryCount;
                    int offset = this.route.hasHeaderItem() ? 1 : 0;
                    if (!this.route.hasHeaderItem() || focusIndex != 0) {
                        // With a header and 3 itineraries, link 2 gives itinerary 1.
                        if (focusIndex - offset < count) {
                            logDebug(String.valueOf(focusIndex - offset));
                            selectStep(focusIndex - offset);
                            return 1;
                        }
                        if (this.route.hasAlternatives() && focusIndex == offset + 0 + count) {
                            replaceRoute(-1);
                            return 1;
                        }
                        if (this.route.hasAlternatives() && focusIndex == offset + 1 + count) {
                            replaceRoute(1);
                            return 1;
                        }
                        if (focusIndex == offset + (this.route.hasAlternatives() ? 2 : 0) + count) {
                            logEvent("od", "", "");
                            setState(EDIT_STATE);
                        }
                        // Any other overview link, and opening the edit page, fall through to
                        // return 3.
                        break;
                    }
                    logInfo("o");
                    setState(INACTIVE_STATE);
                    return 1;
                }
                case EDIT_STATE:
                    // The Save button sits right after all focusable controls, at index itemCount.
                    if (measureCursor() == this.itemCount) {
                        commitItemChanges();
                        return 1;
                    }
                    break;
            }
        }
        // 1 means the event was handled by a state change or commit; 3 is returned otherwise.
        return 3;
    }
    
    private void rebuildScreen() {
        // A hidden screen keeps its old renderer and page; every visible rebuild starts from a
        // fresh renderer.
        if (super.visible) {
            this.renderer = ScreenFactory.createRenderer(false, true);
            this.form = this.renderer.getContent();
            switch (this.state) {
                case EDIT_STATE:
                    // Counts focusable controls so that itemCount later gives the Save button's
                    // link index.
                    int itemNum = 0;
                    // Set after a choice group, so the next checkbox is preceded by a spacer.
                    boolean insertBreak = false;
                    PageBuilder.addText(this.form, TITLE_TEXT, -16777216, this.headingFont);
                    ProtoWriter[] storedPreferences = this.route.preferences;
                    this.items = new Graphics2[this.entries.size()];
                    for (int i = 0; i < this.entries.size(); i++) {
                        ProtoWriter item = (ProtoWriter) this.entries.elementAt(i);
                        // Entry fields: 3 control type, 1 id, 2 title, 7 default value.
                        int type = item.getInt(3);
                        int instanceId = item.getInt(1);
                        String title = item.getString(2);
                        int defaultIndex = item.getInt(7);
                        // Stored preference value, or the entry's default when none is stored
                        int index = defaultIndex;
                        for (int x = 0; x < storedPreferences.length; x++) {
                            if (storedPreferences[x].getInt(1) == instanceId) {
                                index = storedPreferences[x].getInt(2);
                                break;
                            }
                        }
                        // Type 0 builds a checkbox, type 1 a single-choice group; other types add
                        // no control.
                        switch (type) {
                            case 0: {
                                if (insertBreak) {
                                    PageBuilder.addSpacer(this.form, 4);
                                    insertBreak = false;
                                }
                                CheckItem item2 = PageBuilder.addCheckbox(this.form, title);
                                boolean isCheckbox;
                                // Any nonzero stored value shows as checked.
                                if (index != 0) {
                                    isCheckbox = true;
                                } else {
                                    isCheckbox = false;
                                }
                                itemNum++;
                                item2.setChecked(isCheckbox);
                                this.items[i] = Graphics2.forCheck(instanceId, item2);
                                break;
                            }
                            case 1: {
                                int selected;
                                PageBuilder.addSpacer(this.form, 4);
                                PageBuilder.addText(this.form, title, -16777216, this.bodyFont);
                                ChoiceGroup grid = new ChoiceGroup(false);
                                this.items[i] = Graphics2.forChoice(instanceId, grid);
                                // Choices come from repeated field 4 of the entry, each labelled
                                // by its field 6.
                                int choiceCount = item.count(4);
                                insertBreak = true;
                                int choice = 0;
                                while (choice < choiceCount) {
                                    itemNum++;
                                    ProtoWriter item3 = item.get(4, choice);
                                    String title2 = item3.getString(6);
                                    PageBuilder.addChoice(this.form, title2, grid, this.labelFont);
                                    choice++;
                                }
                                // An out-of-range stored value falls back to the default; stored 5
                                // with 3 choices selects defaultIndex.
                                if (index >= choiceCount || index < 0) {
                                    selected = defaultIndex;
                                } else {
                                    selected = index;
                                }
                                grid.get(selected).select();
                                break;
                            }
                        }
                    }
                    PageBuilder.addSpacer(this.form, 4);
                    PageBuilder.addButton(this.form, SAVE_TEXT);
                    this.itemCount = itemNum;
                    this.form.layout();
                    break;
                case OVERVIEW_STATE: {
                    PageBuilder.addText(this.form, HEADING_TEXT, -16777216, this.headingFont);
                    PageBuilder.addWrappedText(this.form, StringUtil.format(FROM_TEXT, Places.describe(this.route.origin)), -16777216, this.labelFont, true);
                    PageBuilder.addWrappedText(this.form, StringUtil.format(TO_TEXT, Places.describe(this.route.destination)), -16777216, this.labelFont, true);
                    // The optional show-on-map prompt becomes link 0, which shifts every itinerary
                    // link by one.
                    if (this.route.hasHeaderItem()) {
                        createPrompt(SHOW_ON_MAP_TEXT, false);
                    }
                    // The timestamp is reset here so handleTick waits 10 seconds before the first
                    // refresh.
                    this.statusItem = PageBuilder.addText(this.form, getStatusText(), -7566196, this.labelFont);
                    this.lastUpdateTime = System.currentTimeMillis();
                    String viaMsg = this.route.notice;
                    if (!StringUtil.isEmpty(viaMsg)) {
                        PageBuilder.addText(this.form, viaMsg, -65536, this.labelFont);
                    }
                    // Itinerary groups are built only for status 0; other statuses show just the
                    // heading, prompts and notice.
                    if (this.route.status == 0) {
                        for (int i = 0; i < this.route.itineraryCount; i++) {
                            // Create route item
                            int previousIndex = this.route.selectedIndex;
                            ItemGroup item = new ItemGroup(false, 4);
                            this.route.select(i);
                            String header = this.route.getTitle();
                            // Flagged itineraries get a glyph before their title.
                            if (this.route.getSelectedItinerary().isFlagged()) {
                                header = new StringBuffer().append(PageFactory.glyph('\ued3f')).append(" ").append(header).toString();
                            }
                            TextLine headerItem = new TextLine(0, 0, getCanvasHeight() - 12, this.bodyFont, header);
                            headerItem.color = -14006936;
                            if (!StringUtil.isEmpty(headerItem.text)) {
                                item.add(headerItem);
                            }
                            StringBuffer stBuffer = new StringBuffer();
                            this.route.select(i);
                            long walkStart = 0;
                            boolean needSeparator = false;
                            int stepCount = 0;
                            int runWidth = 0;
                            // The last step is never read; the loop only walks the steps before
                            // it.
                            int subStepCount = this.route.getStepCount() - 1;
                            int runHeight = 0;
                            // Consecutive type-2 steps are collected and shown as one entry
                            do {
                                String mode = null;
                                long time = 0;
                                if (stepCount < subStepCount) {
                                    AppConfig substep = this.route.getStep(stepCount);
                                    if (substep.getType() != 2) {
                                        // A long walking run makes this iteration write the first
                                        // type-2 time instead, without consuming the step, so the
                                        // step is read on the next pass.
                                        if (!exceedsLimits(runWidth, runHeight)) {
                                            time = substep.getTime();
                                            mode = substep.getModeName();
                                            stepCount++;
                                        } else {
                                            time = walkStart;
                                        }
                                        // walkStart is kept, so later long runs in the same
                                        // itinerary show the same first type-2 time.
                                        runWidth = 0;
                                        runHeight = 0;
                                    } else {
                                        if (walkStart == 0) {
                                            walkStart = substep.getTime();
                                        }
                                        stepCount++;
                                        runHeight = substep.getHeight() + runHeight;
                                        runWidth = substep.getWidth() + runWidth;
                                    }
                                } else {
                                    // Once the steps run out, the first type-2 time is appended.
                                    // The loop ends only after something has been written, or
                                    // when there is no type-2 time to write either.
                                    time = walkStart;
                                    runHeight = 0;
                                    runWidth = 0;
                                }
                                if (time != 0) {
                                    if (needSeparator) {
                                        stBuffer.append(" ");
                                        stBuffer.append(PageFactory.glyph('\ued17'));
                                        stBuffer.append(" ");
                                    } else {
                                        needSeparator = true;
                                    }
                                    stBuffer.append(PageFactory.toDisplay(ScreenFactory.formatTime(time)));
                                    if (!StringUtil.isEmpty(mode)) {
                                        stBuffer.append(" ");
                                        stBuffer.append(mode);
                                    }
                                }
                            }
                            while (stepCount < subStepCount || (!needSeparator && walkStart != 0) || exceedsLimits(runWidth, runHeight));
                            String timeText = stBuffer.toString();
                            // The label font is fitted so the time summary fits its line.
                            Font infoLabelFont = FontFitter.fit(this.labelFont, timeText, 1, 1);
                            TextLine infoLabel = new TextLine(0, 0, getCanvasHeight() - 12, infoLabelFont, timeText);
                            infoLabel.color = -13599807;
                            item.add(infoLabel);
                            PageBuilder.addGroup(this.form, item);
                            PageBuilder.addSeparator(this.form);
                            this.route.select(previousIndex);
                        }
                    }
                    // PREV comes before NEXT, matching the -1 then +1 link order in handleEvent.
                    if (this.route.hasAlternatives()) {
                        createPrompt(PREV_LABEL, false);
                        createPrompt(NEXT_LABEL, false);
                    }
                    if (!this.entries.isEmpty()) {
                        createPrompt(TITLE_TEXT, false);
                    }
                    this.form.layout();
                }
            }
            // Focus is restored only on the two built pages.
            switch (this.state) {
                case OVERVIEW_STATE:
                    updateSelection(this.cursorIndex);
                    return;
                case EDIT_STATE:
                    updateSelection(this.secondaryIndex);
                    return;
                default:
                    return;
            }
        }
    }
}
