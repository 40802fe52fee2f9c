/*
 * Prompts with the place's title and two option strings, remembering the place and taking its
 * query as target. When the base form's handleEvent returns 1, mode is set from the selected
 * entry.
 */
package unnamed;

/**
 * Asks how to load a place: mode 3 loads and shows it, 4 loads it in the background.
 */
public class FetchTask extends BaseForm {
    public int mode;
    public String target;
    private Place place;

    public FetchTask(AppController appController, Callback canvas) {
        super(appController, canvas);
    }

    public void request(Place place) {
        this.place = place;
        this.target = place.query;
        this.mode = 0;
        showText(StringTable.getString(626), new String[] {place.getTitle()},
                new String[] {StringTable.getString(627), StringTable.getString(628)});
    }

    public void cancel(Place place) {
        // Only the same Place instance, and only while visible, dismisses the prompt.
        if (this.place == place && visible) {
            dismiss();
        }
    }

    public int handleEvent(KeyEvent e) {
        int result = super.handleEvent(e);
        if (result == 1) {
            // Entry second from the end of page gives 3, else 4; e.g. size 3, index 1 gives 3.
            mode = page.size() - selectedIndex == 2 ? 3 : 4;
        }
        return result;
    }
}
