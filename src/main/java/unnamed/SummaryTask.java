/*
 * Shows an item's title and subtitle as text under one localized heading.
 */
package unnamed;

/**
 * Sums up an item.
 */
public class SummaryTask extends BaseForm {
    public SummaryTask(AppController appController) {
        super(appController);
    }

    public void show(Item info) {
        showText(StringTable.getString(629), new String[] {info.getTitle(), info.getSubtitle()}, null);
    }
}
