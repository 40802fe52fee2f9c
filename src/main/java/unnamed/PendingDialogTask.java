package unnamed;

/**
 * A dialog with a title, two lines and a link.
 */
public class PendingDialogTask extends BaseForm {
    public Item contacts;

    public PendingDialogTask(AppController appController, Callback canvas) {
        super(appController, canvas);
    }

    public void show(String text, String detail, String link, String title, Item contacts) {
        this.contacts = contacts;
        showText(title, new String[] {text, detail}, link == null ? null : new String[] {link});
    }
}
