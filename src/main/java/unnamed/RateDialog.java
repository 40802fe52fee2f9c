/*
 * Shows a prompt with a single button and, when the base form's event handling returns 1, opens
 * the address held in the string table's RateUrl property.
 */
package unnamed;

/**
 * Asks the user to rate the application at the "RateUrl" address.
 */
public class RateDialog extends BaseForm {
    public RateDialog(AppController appController) {
        super(appController);
    }

    /**
     * Offered only when the RateUrl property is set and non-empty.
     */
    public static boolean isAvailable() {
        return !StringUtil.isEmpty(rateUrl());
    }

    private static String rateUrl() {
        return StringTable.getInstance().getProperty("RateUrl");
    }

    public void show() {
        setContent(StringTable.getString(644), null, new String[] {StringTable.getString(645)});
        super.show();
    }

    public int handleEvent(KeyEvent e) {
        int result = super.handleEvent(e);
        if (result == 1) {
            controller.openUrl(rateUrl());
        }
        return result;
    }
}
