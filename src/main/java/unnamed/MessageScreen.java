/*
 * Puts a modal info alert carrying the server's code over the display; lcdui returns to the canvas
 * once it is dismissed.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Shows a server message over the canvas.
 */
public final class MessageScreen {
    public static void show(int code, Callback canvas) {
        Alert alert = new Alert(StringTable.getString(609), StringUtil.format(StringTable.getString(610), String.valueOf(code)),
                null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        StringTable.getInstance().getDisplay().setCurrent(alert, canvas);
    }
}
