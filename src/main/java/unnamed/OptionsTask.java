package unnamed;

/**
 * The options view: the options list of the shared Model, with its message on the status line.
 */
public class OptionsTask extends BaseScreen {
    private final OptionsScreen screen;
    private final MapController mapController;

    public OptionsTask(AppController appController, MapController mapController) {
        super(appController, null);
        this.mapController = mapController;
        this.screen = new OptionsScreen(appController);
    }

    public void show() {
        screen.reset();
        screen.visible = true;
        screen.showList();
        super.show();
    }

    public void reset() {
        screen.visible = false;
        screen.reset();
    }

    public void render(Graphics2 g) {
        screen.render(g);
    }

    public int handleKey(Key2 key) {
        return showScreenMessage(screen.handleKey(key));
    }

    public int handleEvent(KeyEvent e) {
        return showScreenMessage(screen.handleEvent(e));
    }

    private int showScreenMessage(int result) {
        if (screen.message != null) {
            mapController.showMessage(screen.message);
        }
        return result;
    }

    /**
     * A list finished outside a key, by the editor, closes here.
     */
    public boolean handleTick(boolean active) {
        if (screen.isDone()) {
            showScreenMessage(1);
            dismiss();
            return true;
        }
        return screen.handleTick(active);
    }
}
