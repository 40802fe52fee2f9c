package unnamed;

/**
 * A view the controller shows over the map. The first visible view in the controller's order is
 * active and gets the input, rendering and ticks.
 */
public abstract class BaseScreen {
    public boolean visible;
    protected boolean dirty;
    public String query;
    protected final AppController appController;
    protected final Callback canvas;
    protected final HandlerUIIFace controller;

    public BaseScreen(AppController appController, Callback canvas) {
        this.appController = appController;
        this.canvas = canvas;
        StringTable strings = StringTable.getInstance();
        this.controller = strings == null ? null : strings.getHost();
    }

    /**
     * Shows the view and builds its content.
     */
    public void show() {
        visible = true;
        refresh();
        appController.updateActiveView();
    }

    /**
     * Hides the view and drops its content.
     */
    public void dismiss() {
        visible = false;
        dirty = false;
        reset();
        appController.updateActiveView();
    }

    /**
     * Hides the view but keeps its content.
     */
    public void suspend() {
        visible = false;
        appController.updateActiveView();
    }

    /**
     * The view is done.
     */
    public void complete() {
        dismiss();
    }

    /**
     * Marks the content for rebuilding and shows the view.
     */
    public void relayout() {
        dirty = true;
        if (!visible) {
            show();
        }
    }

    /**
     * Builds the content; views with content override it.
     */
    public void refresh() {
    }

    /**
     * Drops the content; views with content override it.
     */
    public void reset() {
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public abstract void render(Graphics2 g);

    /**
     * Returns 1 when the view is done and its confirm should run, 2 to close it, 3 when nothing
     * more is needed; other codes are the view's own.
     */
    public int handleEvent(KeyEvent e) {
        return e.type == 8 ? 2 : 3;
    }

    public int handleKeyUp(KeyEvent e) {
        return 3;
    }

    public int handleKey(Key2 key) {
        return 3;
    }

    /**
     * Returns true when the view must be painted again.
     */
    public boolean handleTick(boolean active) {
        return false;
    }

    /**
     * Rebuilds the content marked for rebuilding; views with content override it.
     */
    public void refreshIfDirty() {
    }

    public void tick() {
        if (dirty) {
            refreshIfDirty();
            dirty = false;
        }
        if (handleTick(true)) {
            Callback.requestRepaint();
        }
    }

    public boolean updateRenderer(Renderer renderer) {
        return renderer != null && renderer.tick();
    }

    public boolean isCancelable() {
        return true;
    }

    public boolean isReady() {
        return !dirty;
    }

    public boolean isPending() {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * The soft key commands, or null for the canvas's own.
     */
    public Command2 getLeftCommand() {
        return null;
    }

    public Command2 getRightCommand() {
        return null;
    }
}
