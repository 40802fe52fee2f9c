/*
 * Shows a search prompt form. When the base form's key handling yields 1, it opens an editor
 * titled with the same label. An OK command with text that is not blank hands the trimmed text to
 * the app controller with "search:" and dismisses the form.
 */
package unnamed;

/**
 * Takes a search from the user and sends it.
 */
public class SearchTask extends BaseForm implements ActionListener {
    private final Editor editor;

    public SearchTask(AppController appController, SessionManager session, Callback canvas, StringTable strings) {
        super(appController, canvas);
        this.editor = strings.getFactory().createEditor(this, StringTable.getString(605), Fonts.okCommand, Fonts.cancelCommand);
    }

    public void show() {
        setContent(StringTable.getString(605), null, new String[] {StringTable.getString(622)});
        super.show();
    }

    public int handleEvent(KeyEvent e) {
        int result = super.handleEvent(e);
        if (result == 1) {
            editor.show();
            // The 1 from the base handler is replaced by 3 once the editor is shown.
            return 3;
        }
        return result;
    }

    public void onCommand(Command2 command, Object source) {
        // Trimming first means text of spaces alone counts as empty.
        String text = editor.getText().trim();
        // Cancel, or OK on blank text, sends nothing and leaves the form open.
        if (command.equals(Fonts.okCommand) && text.length() > 0) {
            appController.handleUrl("search:", text);
            dismiss();
        }
    }

    /**
     * Drops the text typed so far.
     */
    public void stop() {
        editor.clear();
    }
}
