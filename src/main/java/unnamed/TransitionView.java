package unnamed;

/**
 * Shows that something is loading, with the status line's text.
 */
public class TransitionView extends BaseForm {
    private final StringTable statusLine;

    public TransitionView(AppController appController, StringTable statusLine, StringTable strings) {
        super(appController);
        this.statusLine = statusLine;
    }

    public void show() {
        setContent(StringTable.getString(643), new String[] {statusLine.getText()}, null);
        super.show();
    }
}
