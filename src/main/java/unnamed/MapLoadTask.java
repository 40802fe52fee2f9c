/*
 * Shows the six-entry map menu and turns the entry picked on the form into an action number from 1
 * to 6.
 */
package unnamed;

/**
 * The map menu; the picked entry is the action, 1 to 6.
 */
public class MapLoadTask extends BaseForm {
    public int action;

    public MapLoadTask(AppController appController, InputModel model) {
        super(appController);
    }

    public void show() {
        // Reset so that a menu left without a pick reports 0.
        action = 0;
        setContent(StringTable.getString(634), null, new String[] {StringTable.getString(635), StringTable.getString(636),
            StringTable.getString(637), StringTable.getString(638), StringTable.getString(639), StringTable.getString(640)});
        super.show();
    }

    public int handleEvent(KeyEvent e) {
        int result = super.handleEvent(e);
        if (result == 1) {
            // The six entries are the page's last items, so with 8 items, picking index 7 gives
            // 7-2+1 = 6.
            action = selectedIndex - (page.size() - 6) + 1;
        }
        return result;
    }
}
