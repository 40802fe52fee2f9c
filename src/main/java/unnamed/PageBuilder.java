package unnamed;

/**
 * Adds items to pages; every adder appends to the page.
 */
public final class PageBuilder {
    /**
     * Non-focusable text in the font's colour, wrapped to the page width.
     */
    public static void addText(Page page, String text, Font font) {
        addText(page, text, font.color, font);
    }

    public static TextLine addText(Page page, String text, int color, Font font) {
        return line(page, text, color, font, true);
    }

    /**
     * Text wrapped to the page width, or clipped to one line when wrap is false.
     */
    public static void addWrappedText(Page page, String text, int color, Font font, boolean wrap) {
        line(page, text, color, font, wrap);
    }

    /**
     * A link in the body font; icon shows the item's icon and action label when it is focused.
     */
    public static TextItem addTextItem(Page page, String text, boolean icon, int height, TextHost host) {
        Font font = ThemeFactory.createBlackStyle(false);
        return link(page, new TextItem(4, 0, page.getLinkCount(), height, 0, font, text, icon, host));
    }

    public static TextItem addPrompt(Page page, String text, boolean icon, Font font) {
        return link(page, new TextItem(4, 0, page.getLinkCount(), FontUtil.getHeight(font), 0, font, text, icon,
                ScreenFactory.textHost));
    }

    public static CheckItem addCheckbox(Page page, String text) {
        return (CheckItem) link(page, new CheckItem(ThemeFactory.createBlackStyle(false), text, null));
    }

    /**
     * A radio option of the group.
     */
    public static void addChoice(Page page, String text, ChoiceGroup group, Font font) {
        link(page, new CheckItem(font, text, group));
    }

    public static void addButton(Page page, String text) {
        addPrompt(page, text, false, ThemeFactory.createBlackBoldStyle(false));
    }

    public static void addGroup(Page page, ItemGroup group) {
        page.addItem(group);
    }

    public static void addSpacer(Page page, int height) {
        Link spacer = new Link();
        spacer.height = height;
        page.addItem(spacer);
    }

    /**
     * A thin grey line across the page.
     */
    public static void addSeparator(Page page) {
        TextLine line = new TextLine(4, 0, page.width, null, null);
        line.color = 0xFF8C8C8C;
        page.addItem(line);
    }

    public static String getName(Page page) {
        return page.name;
    }

    /**
     * Names the page and shows the title as a line of text.
     */
    public static void setTitle(Page page, String title) {
        page.name = title;
        addText(page, title, ThemeFactory.createBlackBoldStyle(false));
    }

    /**
     * The index-th clickable item, or null.
     */
    public static Link findItem(ItemContainer container, int index) {
        for (int i = 0; i < container.size(); i++) {
            Link item = container.getItem(i);
            if (item.clickable && index-- == 0) {
                return item;
            }
        }
        return null;
    }

    private static TextItem link(Page page, TextItem item) {
        item.clickable = true;
        page.addItem(item);
        return item;
    }

    private static TextLine line(Page page, String text, int color, Font font, boolean wrap) {
        TextLine line = new TextLine(4, 0, page.width, font, null);
        line.color = color;
        line.wrap = wrap;
        line.setText(text);
        page.addItem(line);
        return line;
    }
}
