package unnamed;

/**
 * A welcome over the map, until Home.
 */
public class SplashTask extends BaseForm {
    public SplashTask(AppController appController) {
        super(appController);
    }

    public void show() {
        AppListener.splash = this;
        setContent(StringTable.getString(646), new String[] {StringTable.getString(647)}, null);
        super.show();
    }
}
