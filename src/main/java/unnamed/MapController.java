package unnamed;

import com.google.googlenav.GoogleNav;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main controller. It builds the AppController, draws the map when no view is active, turns
 * the canvas's keys and commands into the controller's calls, sends requests to the server and
 * follows the MIDlet's lifecycle.
 */
public class MapController implements ActionListener, ActionTarget, LoadContext, Runnable {
    private static final Table VIEW = new Table().put(Table.OPTIONAL | Table.STRING, 1, null)
            .put(Table.OPTIONAL | Table.INT, 2, null);

    private final GoogleNav midlet;
    private final InputModel map;
    private final StringTable session;
    private final Callback canvas;
    private final String tags;
    private final StringTable statusLine;
    private AppController controller;
    private JobQueue jobs;
    private Route highlight;
    private Command2[] commands = new Command2[0];
    private Timer timer;
    private boolean selectOnRelease;
    private BaseScreen shownView;

    public MapController(GoogleNav midlet, InputModel map, StringTable session, Callback canvas, String tags,
            StringTable statusLine, Item item) {
        this.midlet = midlet;
        this.map = map;
        this.session = session;
        this.canvas = canvas;
        this.tags = tags;
        this.statusLine = statusLine;
    }

    public static int getLevelCount() {
        return Zoom.LEVELS;
    }

    public AppController getController() {
        return controller;
    }

    /**
     * Builds the AppController and puts the map where it was left.
     */
    public void setup() {
        jobs = new JobQueue(this);
        controller = new AppController(canvas, new RouteTable(), new SessionManager(), map, statusLine, session, midlet,
                tags, jobs, AppConfig.getCurrent().isLegacyUi(), new HostCallbacks(midlet), this);
        String[] saved = StringUtil.split(StringTable.getInstance().getNavigator().getData(), '|');
        if (saved.length == 2) {
            map.setCenter(Projection.parse(saved[0]));
            map.setZoom(Zoom.fromLevel(Integer.parseInt(saved[1])));
        }
        map.setViewSize(canvas.getWidth(), canvas.getHeight());
    }

    /**
     * Takes the canvas's commands, starts the tick and the session listeners, and reads back the
     * saved route.
     */
    public void activate() {
        canvas.setCommandListener(new ActionTask(this));
        updateCommands();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                canvas.post(MapController.this);
            }
        }, 250, 250);
        canvas.accept(new Dispatcher(true));
        Route route = RouteScreen.loadRoute(this);
        if (route != null) {
            controller.getRouteTask().setRoute(route);
        }
    }

    public boolean isReady() {
        return controller.isActiveReady();
    }

    public boolean hasActiveView() {
        return controller != null && controller.hasActiveView();
    }

    /**
     * The terms come up until they are accepted; the legacy UI offers its rating instead. On the
     * UI thread, which also reads the canvas's commands.
     */
    public void finishStartup() {
        canvas.post(new Runnable() {
            public void run() {
                if (AppConfig.getCurrent().isLegacyUi()
                        || StringTable.getInstance().getNavigator().getSetting("TermsAccepted") == null) {
                    controller.startApp();
                }
                updateCommands();
                canvas.repaint();
            }
        });
    }

    public void pause() {
        controller.pauseActiveView();
        Registry.releaseAll();
    }

    public void resume() {
        controller.resumeActiveView();
        SessionManager.resumeAll();
        canvas.repaint();
    }

    /**
     * Saves the route; keeps the map position for the next start, or signs out when the state is
     * discarded.
     */
    public void stop(boolean keepState) {
        if (timer != null) {
            timer.cancel();
        }
        controller.saveRoute();
        if (keepState) {
            StringTable.getInstance().getNavigator().setData(map.getCenter().encode() + "|" + map.getZoom().level);
        } else {
            new Dispatcher(false).run();
        }
    }

    /**
     * Logs that the program leaves for a call (30) or a web page (32); the caller should wait for
     * the log to be sent when there is a connection to send it.
     */
    public boolean promptBeforeExit(short id) {
        Log.write(id, "x");
        return InputModel.getActive() != null;
    }

    public void send(String text, int type, int mode, int destination, String reference, String source, ActionTask polling) {
        send(new RequestSource(text, type, mode, destination, reference, source, polling, null, this));
    }

    private static void send(RequestSource request) {
        InputModel connection = InputModel.getActive();
        if (connection != null) {
            connection.addRequest(request);
        }
    }

    /**
     * Loads the place at url; shown, its progress is on view.
     */
    public void loadUrl(String url, boolean show) {
        send(url, 2, 3, -1, null, "l", null);
        if (show) {
            controller.showTransitionView();
        }
    }

    /**
     * Asks the server again for the route, in its direction, with its options.
     */
    public void openPlace(Route route, boolean resolve) {
        send(new RequestSource(route.query, 2, resolve ? 1 : 0, route.direction, null, "r", null, route.options, this));
    }

    /**
     * A place the server sent, on the UI thread: it ends the loading view, if on view; a loaded
     * one joins the loaded places, and each is selected for the route screen. A reply without
     * one is a failure, on the status line.
     */
    public void onPlaceLoaded(final Route route, final boolean loaded) {
        canvas.post(new Runnable() {
            public void run() {
                if (controller.activeView instanceof TransitionView) {
                    controller.activeView.dismiss();
                }
                if (!(route instanceof Place)) {
                    showMessage(StringTable.getString(154));
                } else {
                    if (loaded) {
                        controller.handleLoadedPlace((Place) route);
                    }
                    controller.selectPlace((Place) route);
                }
                refreshScreen();
            }
        });
    }

    public void setHighlight(Route route) {
        highlight = route;
        canvas.repaint();
    }

    public void showMessage(String text) {
        statusLine.setText(text);
    }

    public void onTileReady() {
        canvas.repaint();
    }

    //
    // ActionTarget
    //

    public void showHome(boolean animate) {
        for (int i = 0; i < 32 && controller.hasActiveView(); i++) {
            controller.closeActiveView();
        }
        updateCommands();
    }

    public void showSearch(String query, Item place, boolean animate) {
        controller.handleCommand(RouteTable.CMD_SEARCH, null);
        updateCommands();
    }

    public void showMenu(boolean animate) {
        controller.getOptionsTask().show();
        updateCommands();
    }

    //
    // input
    //

    /**
     * The timer's tick, on the UI thread; an active view is painted again, since what it shows
     * may have arrived meanwhile, and so is the screen when the active view changed.
     */
    public void run() {
        controller.tickActiveView();
        if (controller.hasActiveView() || controller.activeView != shownView) {
            refreshScreen();
        }
    }

    public void paint(Graphics2 g) {
        if (controller.hasActiveView()) {
            g.g.setColor(0xFFFFFF);
            g.g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
            controller.renderActiveView(g);
        } else {
            paintMap(g);
            statusLine.render(g);
        }
    }

    private void paintMap(Graphics2 g) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        Zoom zoom = map.getZoom();
        Projection center = map.getCenter();
        int left = center.getPixelX(zoom) - w / 2;
        int top = center.getPixelY(zoom) - h / 2;
        g.g.setColor(0xE8E8E8);
        g.g.fillRect(0, 0, w, h);
        for (int ty = floorTile(top); ty * 128 < top + h; ty++) {
            for (int tx = floorTile(left); tx * 128 < left + w; tx++) {
                TileKey key = new TileKey((byte) 0, tx, ty, zoom);
                if (!key.isOutOfBounds()) {
                    Image image = map.getTile(key).getImage();
                    if (image != null) {
                        g.g.drawImage(image, tx * 128 - left, ty * 128 - top, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
        map.flushTiles();
        if (highlight != null) {
            ThemeFactory.createBlackBoldStyle(false).drawString(g, highlight.getTitle(), 2, 2);
        }
    }

    private static int floorTile(int pixel) {
        return pixel >= 0 ? pixel / 128 : (pixel - 127) / 128;
    }

    /**
     * Navigation keys move within the view, fire selects (held down, it is a long select), digits
     * and '*' and '#' are passed on with their code.
     */
    public void keyPressed(int keyCode, boolean repeated) {
        boolean digit = (keyCode >= '0' && keyCode <= '9') || keyCode == '*' || keyCode == '#';
        int action = 0;
        if (!digit) {
            try {
                action = canvas.getGameAction(keyCode);
            } catch (IllegalArgumentException e) {
                action = 0;
            }
        }
        if (!controller.hasActiveView()) {
            controller.handleStarKey(new KeyEvent(9, keyCode));
        } else if (action == Canvas.UP || action == Canvas.DOWN) {
            handleResult(controller.viewRegionTest(new Key2(action, repeated)));
        } else if (action == Canvas.FIRE) {
            selectOnRelease = !repeated;
            if (repeated) {
                dispatch(new KeyEvent(11, keyCode));
            }
        } else if (action == Canvas.LEFT || action == Canvas.RIGHT) {
            dispatch(new KeyEvent(action == Canvas.LEFT ? 3 : 4, keyCode));
        } else if (!repeated) {
            dispatch(new KeyEvent(keyCode == -8 || keyCode == 8 ? 5 : 9, keyCode));
        }
        refreshScreen();
    }

    /**
     * Fire selects when it is let go, unless it was held down for a long select.
     */
    public void keyReleased(int keyCode) {
        if (selectOnRelease) {
            selectOnRelease = false;
            dispatch(new KeyEvent(7, keyCode));
        }
        if (controller.hasActiveView()) {
            handleResult(controller.viewKeyTest(new KeyEvent(9, keyCode)));
        }
        refreshScreen();
    }

    private void dispatch(KeyEvent event) {
        if (controller.isBackKey(event)) {
            controller.closeActiveView();
        } else {
            handleResult(controller.viewHitTest(event));
        }
    }

    /**
     * Commands come on the emulator's thread; they are handled on the UI thread, one at a time
     * with the keys.
     */
    public void onCommand(final Command2 command, Object source) {
        canvas.post(new Runnable() {
            public void run() {
                runCommand(command);
            }
        });
    }

    /**
     * The menu commands go to the controller; the confirm command runs the active view's confirm;
     * a view's own soft keys become back (its left one), select (Select) or accept.
     */
    private void runCommand(Command2 command) {
        BaseScreen view = controller.activeView;
        boolean menu = false;
        for (int i = 0; i < RouteTable.COMMANDS.length; i++) {
            menu |= command == RouteTable.COMMANDS[i];
        }
        if (menu) {
            controller.handleCommand(command, viewData());
        } else if (view == null) {
            // a soft key of a view that has closed meanwhile
        } else if (command == Fonts.okCommand && view.getRightCommand() == null) {
            act(controller.processPendingActions());
        } else {
            int type = command == Fonts.backCommand || command == view.getLeftCommand() ? 8 : command == Fonts.selectCommand ? 7 : 6;
            dispatch(KeyEvent.create(type));
        }
        refreshScreen();
    }

    /**
     * 1 runs the confirm, 2 closes the view; 13, a changed location setting, rebuilds the help
     * pages, whose toggle then reads the other way; 16, a help page's link back to the list, goes
     * back.
     */
    private void handleResult(int result) {
        if (result == 1) {
            act(controller.processPendingActions());
        } else if (result == 2) {
            controller.closeActiveView();
        } else if (result == 13 && controller.detailView != null) {
            controller.detailView.returnFromPage();
        } else if (result == 16) {
            dispatch(KeyEvent.create(8));
        }
    }

    /**
     * Terms accepted (2) are remembered; declined (3), the program exits; the route screen's
     * "Show on map" (12) shows its route on the map, as an itinerary chosen there is.
     */
    private void act(int code) {
        if (code == 2) {
            Navigator store = StringTable.getInstance().getNavigator();
            store.putSetting("TermsAccepted", new byte[] {1});
            store.commit();
        } else if (code == 3) {
            midlet.requestExit();
        } else if (code == 12) {
            jobs.showRoute(controller.getRouteTask().route);
        }
    }

    private ProtoWriter viewData() {
        ProtoWriter data = new ProtoWriter(VIEW);
        data.set(1, map.getCenter().encode());
        data.setInt(2, map.getZoom().level);
        return data;
    }

    private void refreshScreen() {
        shownView = controller.activeView;
        updateCommands();
        canvas.repaint();
    }

    /**
     * The active view's soft keys, or back and confirm; the menu on the map.
     */
    private void updateCommands() {
        BaseScreen view = controller.activeView;
        Command2[] wanted;
        if (view == null) {
            wanted = RouteTable.COMMANDS;
        } else {
            Command2 left = view.getLeftCommand();
            Command2 right = view.getRightCommand();
            wanted = new Command2[] {left == null ? Fonts.backCommand : left, right == null ? Fonts.okCommand : right};
        }
        if (wanted.length == commands.length && wanted[0] == commands[0] && wanted[1] == commands[1]) {
            return;
        }
        for (int i = 0; i < commands.length; i++) {
            canvas.removeCommand(commands[i]);
        }
        for (int i = 0; i < wanted.length; i++) {
            canvas.addCommand(wanted[i]);
        }
        commands = wanted;
    }
}
