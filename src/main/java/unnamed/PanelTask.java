package unnamed;

/**
 * Shows an item's title and its help text.
 */
public class PanelTask extends BaseForm {
    public PanelTask(AppController appController, Callback canvas) {
        super(appController, canvas);
    }

    public void open(Item place) {
        showText(place.getTitle(), new String[] {place.getHelpText()}, null);
    }
}
