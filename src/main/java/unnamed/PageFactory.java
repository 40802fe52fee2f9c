package unnamed;

/**
 * Page helpers; the app-wide default metrics (rowHeight) and current page; and, in its place
 * role, a place a report is made about (title, choices, reference).
 */
public class PageFactory {
    private static PageFactory defaultFactory;
    public int rowHeight;
    public Page page;
    public String title;
    public String[] choices;
    public String reference;

    /**
     * Rows are as high as the body font with a pixel above and below; levels is the number of
     * zoom levels the map offers.
     */
    public PageFactory(int x, int y, int levels) {
        this.rowHeight = ThemeFactory.createBlackStyle(false).getHeight() + 2;
    }

    public PageFactory(String title, String[] choices, String reference) {
        this.title = title;
        this.choices = choices;
        this.reference = reference;
    }

    public static void setDefault(PageFactory factory) {
        defaultFactory = factory;
    }

    public static PageFactory getDefault() {
        return defaultFactory;
    }

    public static PageFactory getCurrent() {
        return defaultFactory;
    }

    public boolean hasChoices() {
        return choices != null && choices.length > 0;
    }

    /**
     * A new page the renderer shows; it becomes the current page.
     */
    public static Page createPage(Renderer renderer) {
        Page page = new Page(renderer.width);
        if (defaultFactory != null) {
            defaultFactory.page = page;
        }
        return page;
    }

    /**
     * The position of link among the page's links (its clickable items), or -1.
     */
    public static int indexOf(Page page, Link link) {
        int position = 0;
        for (int i = 0; i < page.size(); i++) {
            Link item = page.getItem(i);
            if (item == link) {
                return item.clickable ? position : -1;
            }
            if (item.clickable) {
                position++;
            }
        }
        return -1;
    }

    /**
     * The text a font can show for a private-use glyph.
     */
    public static String glyph(char c) {
        switch (c) {
            case '\ued3f':
                return "*";
            case '\ued17':
                return "-";
            default:
                return String.valueOf(c);
        }
    }

    /**
     * Keeps a value on one line by joining its words with no-break spaces.
     */
    public static String toDisplay(String text) {
        return text.replace(' ', '\u00a0');
    }

    /**
     * The blinking symbol: a located one when the map has a position, else the waiting one.
     */
    public static char symbolFor(InputModel model) {
        return model.currentValue() != null ? '\ued1a' : '\ued1b';
    }

    public static boolean hasLocation() {
        StringTable session = Dispatcher.getSession();
        return session != null && session.hasFocus();
    }

    public static String getLocationName() {
        StringTable session = Dispatcher.getSession();
        return session == null ? null : session.getCurrentText();
    }
}
