/*
 * Shows a place's title as the heading and its subtitle as the only line, with no links.
 */
package unnamed;

/**
 * Shows an item's title and subtitle.
 */
public class DialogTask extends BaseForm {
    public DialogTask(AppController appController, Callback canvas) {
        super(appController, canvas);
    }

    public void show(Item place) {
        showText(place.getTitle(), new String[] {place.getSubtitle()}, null);
    }
}
