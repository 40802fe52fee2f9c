package unnamed;

/**
 * The version and the sign-in state.
 */
public class AboutView extends BaseForm {
    public AboutView(AppController appController, Callback canvas) {
        super(appController, canvas);
    }

    public void show(Listener panel) {
        showText(StringTable.getString(630), new String[] {StringTable.getInstance().getAppVersion(),
            StringTable.getString(panel.isSignedIn() ? 631 : 632)}, null);
    }
}
