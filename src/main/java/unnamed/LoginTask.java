package unnamed;

/**
 * Asks for an email and a password and signs in with them.
 */
public class LoginTask extends BaseForm implements ActionListener {
    private final String platformId;
    private final String language;
    private final Editor emailEditor;
    private final Editor passwordEditor;

    public LoginTask(AppController appController, String platformId, String language, InputModel model) {
        super(appController);
        this.platformId = platformId;
        this.language = language;
        StringTable factory = StringTable.getInstance().getFactory();
        this.emailEditor = factory.createEditor(this, StringTable.getString(615), Fonts.okCommand, Fonts.cancelCommand);
        this.passwordEditor = factory.createEditor(this, StringTable.getString(616), Fonts.okCommand, Fonts.cancelCommand);
    }

    public void show() {
        setContent(StringTable.getString(613), new String[] {StringTable.getString(614)},
                new String[] {StringTable.getString(613)});
        super.show();
    }

    /**
     * The link asks for the email first.
     */
    public int handleEvent(KeyEvent e) {
        int result = super.handleEvent(e);
        if (result == 1) {
            emailEditor.show();
            return 3;
        }
        return result;
    }

    /**
     * OK on the email asks for the password; OK on the password signs in.
     */
    public void onCommand(Command2 command, Object source) {
        if (command.equals(Fonts.okCommand)) {
            if (source == emailEditor) {
                passwordEditor.show();
            } else {
                new SessionManager().login(emailEditor.getText().trim(), passwordEditor.getText(), language, platformId);
            }
        }
    }
}
