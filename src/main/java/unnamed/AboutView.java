/*
 * Shows the about form: string 630 as title, then the app version and string 631 when signed in,
 * else 632.
 */
package unnamed;

/**
 * The version and the sign-in state.
 */
public class AboutView extends BaseForm {
    public AboutView(AppController appController, Callback canvas) {
        super(appController, canvas);
    }

    public void show(Listener listener) {
        showText(StringTable.getString(630), new String[] {StringTable.getInstance().getAppVersion(),
            StringTable.getString(listener.isSignedIn() ? 631 : 632)}, null);
    }
}
