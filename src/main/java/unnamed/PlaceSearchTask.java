package unnamed;

import java.io.IOException;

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

    /**
     * Send hands the text to the phone's messaging; an empty text is not sent.
     */
    public int handleEvent(KeyEvent e) {
        int result = super.handleEvent(e);
        if (result == 1 && !StringUtil.isBlank(query)) {
            try {
                controller.openUrl("sms:?body=" + InputModel.escape(query));
            } catch (IOException ex) {
                Log.logError("Send place", ex);
            }
        }
        return result;
    }
}
