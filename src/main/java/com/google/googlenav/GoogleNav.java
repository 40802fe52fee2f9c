/*
 * The MIDlet entry point. initialize shows a splash canvas and starts a low-priority thread whose
 * run method builds the server connection, the location handler, the session, the screen layout
 * and the main controller, advancing the splash between stages, then switches the display to the
 * map canvas. The same run method serves later background threads, chosen by pendingAction: 1
 * waits for a pending request to be acknowledged and then performs a deferred platform request,
 * while 2 waits for it to complete and then destroys the app. cleanup runs under startLock and
 * either saves state or blanks it, depending on exitRequested.
 */
package com.google.googlenav;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppListener;
import unnamed.Callback;
import unnamed.Dispatcher;
import unnamed.DrawUtil;
import unnamed.Editor;
import unnamed.HandlerRegistry;
import unnamed.HandlerUIIFace;
import unnamed.InputModel;
import unnamed.Item;
import unnamed.Layout;
import unnamed.LgHandler;
import unnamed.Listener;
import unnamed.Log;
import unnamed.MapCanvas;
import unnamed.MapController;
import unnamed.AppConfig;
import unnamed.HelpScreen;
import unnamed.Navigator;
import unnamed.PageFactory;
import unnamed.PendingRequest;
import unnamed.PlatformHandler;
import unnamed.Queue;
import unnamed.ScreenLayout;
import unnamed.StringTable;
import unnamed.StringUtil;

public class GoogleNav extends MIDlet implements HandlerUIIFace, Runnable
{
    /**
     * Guards initialize so the startup thread starts only on the first call; later calls resume
     * the existing controller instead.
     */
    private boolean started;
    /**
     * Monitor held for the whole of cleanup, so two cleanups cannot interleave stopping, saving
     * and clearing the controller.
     */
    private final Object startLock;
    /**
     * Handed to the pending request created in launchUrl and waited on in run, for at most 3500 ms
     * per wait.
     */
    private final Object requestLock;
    /**
     * Set when initialize first runs; run logs the elapsed milliseconds under "guis" once startup
     * finishes.
     */
    private static volatile long startTime;
    /**
     * Advanced by updateSplash during startup and set to null once the map canvas is current,
     * which is how the error path in run knows whether the splash can still show the error.
     */
    private MapCanvas splashScreen;
    /**
     * Read repeatedly by the readiness loop in run while cleanup, on another thread, may set it to
     * null; the loop ends as soon as it sees null.
     */
    private volatile MapController mainController;
    private Callback mapCanvas;
    /**
     * Opened during startup and shared with Dispatcher; cleanup closes it and clears the field.
     */
    private StringTable session;
    /**
     * URL stored by launchUrl for the background thread to open after the wait; cleared once
     * handled.
     */
    private String pendingUrl;
    // 0: startup, 1: waiting before a platform request, 2: waiting before exit
    private int pendingAction;
    /**
     * Non-null only after launchUrl asked for confirmation; handleUrl uses that to choose a
     * delayed destroy, and run waits on its acknowledged or completed flag.
     */
    private PendingRequest pendingRequest;
    private String platformId;
    /**
     * Set only by requestExit; it makes cleanup stop the controller without keeping state and
     * blank the navigator data instead of saving settings.
     */
    private boolean exitRequested;
    AppListener listener;

    public GoogleNav()
    {
        super();
        this.started = false;
        this.exitRequested = false;
        this.pendingAction = 0;
        this.startLock = new Object();
        this.requestLock = new Object();
    }

    public void refresh()
    {
    }

    public final void destroy()
    {
        this.destroyAndNotify(true);
    }

    /**
     * Does a full cleanup only; unlike destroy, it does not call notifyDestroyed.
     */
    public void destroyApp(boolean unconditional)
    {
        this.cleanup(true);
    }

    /**
     * Computed once and cached. The PlatformID property wins, then the microedition.platform
     * system property, then a fixed generic id, each used only when the one before is empty.
     */
    public final synchronized String getPlatformId()
    {
        if (this.platformId == null)
        {
            this.platformId = StringTable.getInstance().getProperty("PlatformID");
            if (StringUtil.isEmpty(this.platformId))
            {
                this.platformId = System.getProperty("microedition.platform");
            }
            if (StringUtil.isEmpty(this.platformId))
            {
                this.platformId = "Generic-Advanced MIDP2";
            }
            // For this id, the text between "SonyEricsson" and the first "/" in the platform
            // property becomes the model. For example, "SonyEricssonK800/1" gives
            // "Sony_Ericsson-K800". If either marker is missing, the raw platform string is kept.
            if (this.platformId.equals("Sony_Ericsson-photomap"))
            {
                this.platformId = System.getProperty("microedition.platform");
                String platformId = this.platformId;
                final int vendor = platformId.indexOf("SonyEricsson");
                final int slash = platformId.indexOf("/");
                if (vendor > -1 && slash > -1)
                {
                    final StringBuffer sb = new StringBuffer("Sony_Ericsson-");
                    // 12 is the length of "SonyEricsson"
                    sb.append(platformId.substring(vendor + 12, slash));
                    platformId = sb.toString();
                }
                this.platformId = platformId;
            }
        }
        return this.platformId;
    }

    /**
     * The flag both selects full cleanup and decides whether notifyDestroyed is called; handleUrl
     * passes false when a background thread will finish destruction once the pending request
     * completes.
     */
    private void destroyAndNotify(final boolean newThread)
    {
        this.cleanup(newThread);
        if (newThread)
        {
            this.notifyDestroyed();
        }
    }

    /**
     * Controller shutdown and saving happen once per controller, because the finally block clears
     * mainController even if a step throws; fullCleanup additionally shuts down and releases the
     * active input model.
     */
    private void cleanup(final boolean fullCleanup)
    {
        synchronized (this.startLock)
        {
            if (this.mainController != null)
            {
                try
                {
                    // An ordinary destroy keeps controller state; an explicit exit does not.
                    final boolean keepState = !this.exitRequested;
                    this.mainController.stop(keepState);
                    if (this.session != null)
                    {
                        this.session.close();
                    }
                    // The active input model's read and write counts are copied into settings
                    // before anything is saved.
                    final InputModel active = InputModel.getActive();
                    if (active != null)
                    {
                        final AppConfig settings = AppConfig.getSettings();
                        settings.setReadCount(active.readCount);
                        settings.setWriteCount(active.writeCount);
                    }
                    final Navigator navigator = StringTable.getInstance().getNavigator();
                    // After an explicit exit, navigator data is blanked and reset before it is
                    // saved; otherwise all settings and the navigator are saved as they are.
                    if (this.exitRequested)
                    {
                        navigator.setData("");
                        navigator.reset();
                        navigator.save();
                    }
                    else
                    {
                        AppConfig.saveAll();
                        navigator.save();
                    }
                }
                finally
                {
                    this.session = null;
                    this.mainController = null;
                }
            }
            // Skipped on partial cleanup, so on the handleUrl path the input model stays until the
            // background thread calls destroyAndNotify(true).
            if (InputModel.getActive() != null && fullCleanup)
            {
                InputModel.getActive().shutdown();
                InputModel.release();
            }
        }
    }

    public void initialize()
    {
        if (!this.started)
        {
            this.started = true;
            GoogleNav.startTime = System.currentTimeMillis();
            // The string table is initialized and loaded before a configuration is installed and
            // before the background thread reads its properties.
            StringTable.init(this);
            StringTable.getInstance().load();
            AppConfig.install(new AppConfig(false, false, false, false));
            this.splashScreen = new MapCanvas();
            // The splash is made current before the thread starts, since run calls updateSplash on
            // it right away.
            Display.getDisplay(this).setCurrent(this.splashScreen);
            final Thread thread = new Thread(this);
            // 2 is below the normal priority, so startup yields to the UI thread.
            thread.setPriority(Math.min(2, Thread.NORM_PRIORITY));
            thread.start();
        }
        else if (this.mainController != null)
        {
            this.mainController.resume();
        }
    }

    /**
     * Only tel: URLs (prompt 30) and URLs starting with "http" (prompt 32) can ask for
     * confirmation; for example "tel:123" consults promptBeforeExit(30), while any other scheme
     * goes straight to handleUrl. Both prompting cases need mainController to be set.
     */
    public final void launchUrl(final String url)
    {
        final boolean confirm = !url.startsWith("tel:") ? (!url.startsWith("http") ? false : this.mainController.promptBeforeExit((short)32)) : this.mainController.promptBeforeExit((short)30);
        if (confirm)
        {
            // With confirmation, the URL is handed to a new thread that runs with pendingAction 1:
            // it waits up to 3500 ms for the request to be acknowledged, sleeps one second, then
            // calls handleUrl.
            this.pendingRequest = Log.newRequest(true, this.requestLock);
            this.pendingAction = 1;
            this.pendingUrl = url;
            new Thread(this).start();
        }
        else
        {
            this.handleUrl(url);
        }
    }

    public final void openUrl(final String url)
    {
        this.handleUrl(url);
    }

    /**
     * Errors from the platform request are logged and the app keeps running.
     */
    private void handleUrl(final String url)
    {
        try
        {
            if (url.startsWith("tel:"))
            {
                // the stripped number is not used; the full tel: URL is requested
                url.substring("tel:".length());
            }
            // platformRequest returns true when the MIDlet must exit before the request can be
            // served; the app is then destroyed, either at once or, when a pending request exists,
            // by a pendingAction 2 thread after a partial cleanup here.
            if (this.platformRequest(url))
            {
                if (this.pendingRequest != null)
                {
                    this.pendingAction = 2;
                    new Thread(this).start();
                    this.destroyAndNotify(false);
                    return;
                }
                this.destroyAndNotify(true);
            }
            else
            {
                // The platform serves the request while the app keeps running, so the pending
                // request is dropped.
                this.pendingRequest = null;
            }
        }
        catch (Exception exception)
        {
            Log.logError("Platform Request", exception);
        }
    }

    /**
     * Marks the exit as explicit before destroying, so cleanup discards state rather than saving
     * it.
     */
    public final void requestExit()
    {
        this.exitRequested = true;
        this.destroyAndNotify(true);
    }

    public void run()
    {
        // pendingAction 0 runs startup; any other value skips to the wait-then-act branch below
        // the startup block.
        if (this.pendingAction == 0)
        {
            try
            {
                this.updateSplash();
                final StringTable strings = StringTable.getInstance();
                // Help tags start from the HelpTags property, or from an empty string, and a
                // comma-prefixed tag is appended for each missing feature and for a touch screen.
                // With an empty property and no directions, the result is
                // ",NO_DRIVING_DIRECTIONS".
                String string = strings.getProperty("HelpTags");
                if (string == null)
                {
                    string = "";
                }
                if (!AppConfig.hasDirections())
                {
                    string = new StringBuffer().append(string).append(",").append("NO_DRIVING_DIRECTIONS").toString();
                }
                if (!AppConfig.hasSatellite())
                {
                    string = new StringBuffer().append(string).append(",").append("NO_SATELLITE").toString();
                }
                if (StringTable.isTouchScreen())
                {
                    string = new StringBuffer().append(string).append(",").append("TOUCHSCREEN").toString();
                }
                // Without traffic, the TRAFFIC tag is removed: "A,TRAFFIC,B" finds ",TRAFFIC" at
                // index 1 and keeps "A" plus ",B", giving "A,B"; a leading "TRAFFIC,A" drops its
                // first 7 characters, giving ",A".
                if (!AppConfig.hasTraffic())
                {
                    if (!string.startsWith("TRAFFIC"))
                    {
                        final int index = string.indexOf(",TRAFFIC");
                        if (index >= 0)
                        {
                            string = new StringBuffer().append(string.substring(0, index)).append(string.substring(index + 8)).toString();
                        }
                    }
                    else
                    {
                        string = string.substring(7);
                    }
                }
                final String allTags = new StringBuffer().append(string).append(",").append("FRIENDS").toString();
                this.updateSplash();
                // Parameters are set between connect and start, so they are in place before the
                // connection starts.
                final InputModel connection = InputModel.create(AppConfig.getCurrent().getServer(), this.getPlatformId(), strings.getAppVersion(), StringTable.getLocale());
                connection.connect();
                if (StringTable.isChinaRegion())
                {
                    connection.setParam("cn", "true");
                }
                connection.setParam("gzip", "true");
                if (StringTable.isTouchScreen())
                {
                    connection.setParam("touchscreen", "true");
                }
                connection.start();
                PlatformHandler handler = null;
                Log.newRequest(false, null);
                Log.write((short)11, "");
                final AppConfig config = AppConfig.getCurrent();
                // The location handler is chosen by platform id prefix, checked in the order
                // Sony_Ericsson, Motorola, Samsung, LG; with no match, or with location disabled,
                // null is registered.
                if (HelpScreen.isLocationEnabled())
                {
                    if (!this.getPlatformId().startsWith("Sony_Ericsson"))
                    {
                        if (!this.getPlatformId().startsWith("Motorola"))
                        {
                            if (!this.getPlatformId().startsWith("Samsung"))
                            {
                                if (this.getPlatformId().startsWith("LG"))
                                {
                                    handler = new LgHandler(false, false);
                                }
                            }
                            else
                            {
                                handler = new Listener();
                            }
                        }
                        else
                        {
                            handler = new Editor(false, false);
                        }
                    }
                    else
                    {
                        handler = new AppConfig(false, false, false, false, false, false, false, false, false, false, false, false);
                    }
                }
                HandlerRegistry.register(handler);
                final boolean locationEnabled = HelpScreen.isLocationEnabled();
                (this.session = new StringTable(locationEnabled, config.getRecordLimit())).open();
                Dispatcher.setSession(this.session);
                final InputModel mapInputModel = new InputModel(-1, -1, 4194304, AppConfig.getPrimaryStore(), AppConfig.getSecondaryStore(), 400);
                this.updateSplash();
                this.mapCanvas = new Callback(this);
                // The canvas is created first because its height sizes the layout that the shared
                // queue is built on.
                final Layout screenLayout = new ScreenLayout(this.mapCanvas.getHeight());
                StringTable.getInstance().queue = new Queue(screenLayout);
                if (config.needsUpgrade())
                {
                    config.upgrade();
                }
                // The default page factory gets one more level than the controller reports.
                final int levels = MapController.getLevelCount() + 1;
                PageFactory.setDefault(new PageFactory(0, 0, levels));
                this.updateSplash();
                // Must follow setDefault, since the row height comes from the factory just
                // installed.
                screenLayout.rowHeight = PageFactory.getDefault().rowHeight;
                // The canvas gets its controller before setup, and the input model attaches to the
                // controller only after setup.
                this.mainController = new MapController(this, mapInputModel, this.session, this.mapCanvas, allTags, new StringTable(), new Item(false, false, false));
                this.mapCanvas.setController(this.mainController);
                this.mainController.setup();
                this.updateSplash();
                mapInputModel.attach(this.mainController);
                DrawUtil.setColors(-1, -4860423);
                this.mainController.activate();
                // The splash is dropped before the map canvas replaces it, so later startup errors
                // are not shown on it.
                this.splashScreen = null;
                Display.getDisplay(this).setCurrent(this.mapCanvas);
                final AppConfig appConfig = new AppConfig(this.mainController);
                if (0 != 0)
                {
                    Log.write((short)22, "guif", new StringBuffer().append("").append(System.currentTimeMillis() - GoogleNav.startTime).toString());
                }
                MapController controller;
                // Polls every 200 ms until the controller is ready; if cleanup clears
                // mainController meanwhile, the loop ends and the finishing steps are skipped.
                while ((controller = this.mainController) != null && !controller.isReady())
                {
                    try
                    {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException ex) {}
                }
                if (controller != null)
                {
                    // finishStartup runs only when appConfig reports it was not shown; either way,
                    // the configuration kept in appConfig.previous is reinstalled and flushed.
                    if (!appConfig.shown)
                    {
                        controller.finishStartup();
                    }
                    AppConfig.install(appConfig.previous);
                    if (0 == 0)
                    {
                        Log.write((short)22, "guis", new StringBuffer().append("").append(System.currentTimeMillis() - GoogleNav.startTime).toString());
                    }
                    AppConfig.getCurrent().flush();
                }
            }
            catch (RuntimeException e)
            {
                // On a startup failure the error is shown on the splash, while it is still up, and
                // the saved navigator data is blanked.
                if (this.splashScreen != null)
                {
                    this.splashScreen.showError(e);
                }
                Log.logError("GNav", e);
                final Navigator navigator = StringTable.getInstance().getNavigator();
                if (navigator != null)
                {
                    navigator.setData("");
                }
                return;
            }
            return;
        }
        // Read once, so the branches below follow the action this thread was started for.
        final int pendingAction = this.pendingAction;
        synchronized (this.requestLock)
        {
            // The wait is skipped if the flag is already set; otherwise a notify on requestLock or
            // the 3500 ms timeout ends it, and the code goes on either way.
            if ((pendingAction == 1 && !this.pendingRequest.acknowledged) || (pendingAction == 2 && !this.pendingRequest.completed))
            {
                try
                {
                    this.requestLock.wait(3500);
                }
                catch (InterruptedException ex) {}
            }
        }
        // Action 2 finishes destroying after the pending request; action 1 goes on to the deferred
        // URL.
        if (pendingAction != 1)
        {
            this.destroyAndNotify(true);
            return;
        }
        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException ex) {}
        this.handleUrl(this.pendingUrl);
        this.pendingUrl = null;
    }

    public void startApp()
    {
        // Created only on the first startApp call, so a resume after a pause does not make another
        // listener.
        if (this.listener == null)
        {
            this.listener = new AppListener(this);
        }
    }

    public void pauseApp()
    {
        // Pausing before startup has built a controller does nothing.
        if (this.mainController != null)
        {
            this.mainController.pause();
        }
    }

    public final void updateSplash()
    {
        // run calls this only before it clears splashScreen.
        this.splashScreen.advance();
    }
}
