package unnamed;

/**
 * Shows the place a message is about, ready to send.
 */
public class PlaceSearchTask extends BaseForm {
    public PlaceSearchTask(AppController appController, Callback canvas, StringTable strings) {
        super(appController, canvas);
    }

    public void show() {
        setContent(StringTable.getString(623), new String[] {query}, new String[] {StringTable.getString(624)});
        super.show();
    }
}
