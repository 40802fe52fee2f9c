package unnamed;

/**
 * An item of several roles: a place or text shown by a view (title), the question a prompt asks
 * (header, subtitle, icon, footer, title, help text, hint), the slot its answer is recorded in,
 * and the holder of a text field.
 */
public class Item {
    private final boolean required;
    private String header;
    private String subtitle;
    private String icon;
    private String footer;
    private String title;
    private String helpText;
    private String hint;
    private int startX;
    private Answer answer;
    private long timestamp;
    private Object result;
    public Editor textField;

    public Item(boolean required, boolean editable, boolean listed) {
        this.required = required;
    }

    public Item(String header, String subtitle, String title, String helpText, String hint) {
        this(false, false, false);
        this.header = header;
        this.subtitle = subtitle;
        this.title = title;
        this.helpText = helpText;
        this.hint = hint;
    }

    public String getHeader() {
        return header;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getFooter() {
        return footer;
    }

    public String getTitle() {
        return title;
    }

    public String getHelpText() {
        return helpText;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Centres the title on the screen before it is drawn.
     */
    public void prepare() {
        int w = title == null ? 0 : ThemeFactory.createBlackStyle(false).stringWidth(title);
        startX = (ScreenFactory.screenWidth - w) / 2;
    }

    public int getStartX() {
        return startX;
    }

    public boolean isRequired() {
        return required;
    }

    public void record(Answer answer, Long time) {
        this.answer = answer;
        this.timestamp = time.longValue();
    }

    public Answer getAnswer() {
        return answer;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
