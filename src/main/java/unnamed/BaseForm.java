/*
 * Builds a form view from one renderer page. setContent stores a title, text lines and link
 * labels. buildView turns them into a fresh page: the title, the non-null lines, then the links,
 * laid out with focus on the first item. showText stores the content and shows the view, and
 * refresh rebuilds only while the view is visible. Key results of -3 from the renderer or the page
 * mean select: the focused link's index and text are recorded and 1 is returned.
 */
package unnamed;

/**
 * A view built on one page: a title and lines of text, and links; selecting a link finishes the
 * view.
 */
public abstract class BaseForm extends BaseScreen {
    public Renderer view;
    public Page page;
    public Font titleFont;
    public Font textFont;
    public String selectedText;
    public int selectedIndex;
    private String title;
    private String[] lines;
    private String[] links;

    public BaseForm(AppController appController) {
        this(appController, null);
    }

    public BaseForm(AppController appController, Callback canvas) {
        super(appController, canvas);
        this.titleFont = ThemeFactory.createLargeBoldBlack();
        this.textFont = ThemeFactory.createBlackStyle(false);
    }

    /**
     * The title, lines and links the next build shows.
     */
    protected void setContent(String title, String[] lines, String[] links) {
        this.title = title;
        this.lines = lines;
        this.links = links;
    }

    protected void showText(String title, String[] lines, String[] links) {
        setContent(title, lines, links);
        show();
    }

    public void buildView() {
        view = ScreenFactory.createRenderer(true, true);
        page = view.getContent();
        PageBuilder.addText(page, title, titleFont);
        // Null entries are skipped, so a caller can leave out an optional line by passing null.
        for (int i = 0; lines != null && i < lines.length; i++) {
            if (lines[i] != null) {
                PageBuilder.addText(page, lines[i], textFont);
            }
        }
        for (int i = 0; links != null && i < links.length; i++) {
            addLink(links[i], 4);
        }
        // Layout runs after every item is added, so focusFirst sees the final positions.
        page.layout();
        page.focusFirst();
    }

    public void refresh() {
        if (visible) {
            buildView();
        }
    }

    public void resetPage() {
        view = null;
        page = null;
    }

    public void reset() {
        resetPage();
    }

    public void addLink(String text, int indent) {
        TextItem item = new TextItem(indent, 0, page.getLinkCount(), FontUtil.getHeight(textFont), 0, textFont, text, false,
                ScreenFactory.textHost);
        item.clickable = true;
        page.addItem(item);
    }

    public void render(Graphics2 g) {
        // Nothing is drawn before the first build or after resetPage clears the view.
        if (view != null) {
            view.paint(g, 0, 0);
        }
    }

    /**
     * An activated link becomes a select event.
     */
    public int handleKey(Key2 key) {
        // The view must already be built. Any renderer result other than -3 is absorbed as 3.
        return view.handleKey(key) == -3 ? handleEvent(KeyEvent.create(7)) : 3;
    }

    /**
     * Back closes; selecting a link records it and finishes.
     */
    public int handleEvent(KeyEvent e) {
        // Back (type 8) closes the form before the page sees the event.
        if (e.type == 8) {
            return 2;
        }
        if (page.handleEvent(e) == -3) {
            Link item = page.getFocusedItem();
            // The index counts every page item, including the title and text lines, so a caller
            // must subtract those to get a link's position.
            selectedIndex = page.indexOf(item);
            // A focused item that is not a TextItem leaves the text null.
            selectedText = item instanceof TextItem ? ((TextItem) item).getText() : null;
            return 1;
        }
        return 3;
    }

    public boolean handleTick(boolean active) {
        return updateRenderer(view);
    }
}
