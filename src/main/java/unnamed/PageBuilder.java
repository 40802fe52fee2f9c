package unnamed;

/**
 * Adds items to pages.
 */
public final class PageBuilder {
    public static void addText(Page page, String text, Font font) { throw new UnsupportedOperationException("TODO"); }
    public static TextLine addText(Page page, String text, int color, Font font) { throw new UnsupportedOperationException("TODO"); }
    public static void addWrappedText(Page page, String text, int color, Font font, boolean wrap) { throw new UnsupportedOperationException("TODO"); }
    public static TextItem addTextItem(Page page, String text, boolean icon, int height, TextHost host) { throw new UnsupportedOperationException("TODO"); }
    public static TextItem addPrompt(Page page, String text, boolean icon, Font font) { throw new UnsupportedOperationException("TODO"); }
    public static CheckItem addCheckbox(Page page, String text) { throw new UnsupportedOperationException("TODO"); }
    public static void addChoice(Page page, String text, ChoiceGroup group, Font font) { throw new UnsupportedOperationException("TODO"); }
    public static void addButton(Page page, String text) { throw new UnsupportedOperationException("TODO"); }
    public static void addGroup(Page page, ItemGroup group) { throw new UnsupportedOperationException("TODO"); }
    public static void addSpacer(Page page, int height) { throw new UnsupportedOperationException("TODO"); }
    public static void addSeparator(Page page) { throw new UnsupportedOperationException("TODO"); }
    public static String getName(Page page) { throw new UnsupportedOperationException("TODO"); }
    public static void setTitle(Page page, String title) { throw new UnsupportedOperationException("TODO"); }
    public static Link findItem(ItemContainer container, int index) { throw new UnsupportedOperationException("TODO"); }
}
