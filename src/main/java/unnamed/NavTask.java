package unnamed;

/**
 * Lets the user pick a saved entry of the shared Model for the prompt's target.
 */
public class NavTask extends BaseForm {
    /**
     * The string shown on the status line when the task is confirmed.
     */
    public int messageIndex = 625;
    private String target;

    public NavTask(AppController appController) {
        super(appController);
    }

    public void setTarget(String target) {
        this.target = target;
        show();
    }

    public void buildView() {
        Model model = Model.getInstance();
        String[] links = new String[model.entries.size()];
        for (int i = 0; i < links.length; i++) {
            links[i] = model.getChild(i, false).getLabel();
        }
        setContent(StringTable.getString(625), new String[] {target}, links);
        super.buildView();
    }

    /**
     * Picking an entry selects it in the Model and returns 1.
     */
    public int handleEvent(KeyEvent e) {
        int result = super.handleEvent(e);
        if (result == 1) {
            Model model = Model.getInstance();
            model.select(selectedIndex - (page.size() - model.entries.size()));
        }
        return result;
    }

    public boolean hasResults() {
        return Model.getInstance().current() != null;
    }

    public void refreshIfDirty() {
        if (dirty) {
            dirty = false;
            refresh();
        }
    }

    /**
     * Forgets the target.
     */
    public void clear() {
        target = null;
    }

    /**
     * Forgets the target and the pick and closes.
     */
    public void close() {
        clear();
        Model.getInstance().select(-1);
        if (visible) {
            dismiss();
        }
    }
}
