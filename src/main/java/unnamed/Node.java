/*
 * Abstract screen node that shows a titled list of checkable choices, parsed from a string into a
 * ChoiceSet, as text items on a Page. buildChoices records in depth how many items were on the
 * page before it, so findPreviousIndex can turn a focused item back into a choice index.
 * matchesName and handleTick compare a page's name with this node's key, and the shared lookup key
 * gets its own item with a '*' shortcut. refresh creates the editor panel from the type, reset
 * drops panel, context and drawer, and refreshIfDirty reruns the subclass's update while keeping
 * focus.
 */
package unnamed;

public abstract class Node extends BaseScreen
    	implements ActionListener
{
    public abstract void update();

    public final boolean matchesName(Page labelSet)
    {
        // Requires key, which only the keyed constructors and setHeader set.
        return key.equals(PageBuilder.getName(labelSet));
    }

    public static boolean matchesPrefix(Page links)
    {
        String label = PageBuilder.getName(links);
        return LOOKUP_KEY.equals(label);
    }


    // item for the lookup key, reachable with '*'
    public final Link buildWildcard(Page links)
    {
        TextItem link = createItem(links, LOOKUP_KEY, false);
        link.setShortcut('*', true);
        return link;
    }

    // item for this node's own key
    public final Link buildPlain(Page links)
    {
        return createItem(links, key, false);
    }

    public void render(Graphics2 g)
    {
        drawer.paint(g, 0, 0);
    }    

    public final void onUpdate()
    {
        update();
    }

    public static boolean isAnswerChecked(Answer answer)
    {
        return answer.isChecked();
    }

    /**
     * isFx is not used.
     */
    public Node(AppController myConfig, Callback callback, ScreenOptions m, 
        boolean isFx)
    {
        this(myConfig, callback, m);
    }

    public Node(AppController myConfig, Callback callback, String key, 
        String type, String summary, String summaryPlain, String choicesString,
        ScreenOptions m)
    {
        this(myConfig, callback, key, type, summary, summaryPlain, m);
        // The other constructors leave state null until setState is called.
        this.state = ChoiceSet.parse(choicesString);
    }

    public Node(AppController myConfig, Callback callback, ScreenOptions m)
    {
        super(myConfig, callback);
        StringTable table = StringTable.getInstance();
        borderStyle = ThemeFactory.createBlackStyle(true);
        factory = table.getFactory();
    }

    public Node(AppController myConfig, Callback callback, String key, 
        String type, String summary, String summaryPlain, 
        ScreenOptions m)
    {
        super(myConfig, callback);
        this.key = key;
        this.type = type;
        this.summary = summary;
        this.summaryPlain = summaryPlain; 

        StringTable table = StringTable.getInstance();
        borderStyle = ThemeFactory.createBlackStyle(true);
        factory = table.getFactory();
    }

    private ChoiceSet state;

    public ChoiceSet getState()
    {
        return state;
    }

    private String key;
    public String summary;
    public String summaryPlain;

    public Editor panel;

    public Renderer drawer;
    public Page context;
    public Font borderStyle;
    private StringTable factory;


    public final TextItem createItem(Page parent, String label, boolean enabled)
    {
        return createSizedItem(parent, label, enabled,
            FontUtil.getHeight(borderStyle));
    }

    /**
     * Looked up once when the class loads; later changes to the string table don't reach it.
     */
    private static final String LOOKUP_KEY = StringTable.getString(441);

    public final TextItem createSizedItem(Page parent, String label, boolean enabled, int maxLines)
    {
        return PageBuilder.addTextItem(parent, label, enabled, maxLines, ScreenFactory.textHost);
    }

    public int depth;

    public Answer getAnswer(int ordinal)
    {
        // Goes through the key at the ordinal, so ordinal i refers to the i-th key of the state.
        return state.lookup(state.keyAt(ordinal));
    }

    public boolean isEnabledAt(int ordinal)
    {
        return state.lookup(state.keyAt(ordinal)).isChecked();
    }

    // whether the drawn page belongs to this node
    public boolean handleTick(boolean childOnly)
    {
       return matchesName(drawer.getContent());
    }

    public void setState(String taskStates)
    {
        state = ChoiceSet.parse(taskStates);
    }

    public void addEntry(Answer cse)
    {
        state.add(cse);
    }

    public boolean containsEntry(Answer cse)
    {
        // Invalid answers are rejected before the set is consulted.
        if (!AnswerFilter.isValid(cse))
        {
            return false;
        }

        return state.contains(cse);
    }
    
    // index of the focused item among the choices, or -1
    public final int findPreviousIndex(Page links)
    {
        // Example: with depth 2, focus at page index 3 gives choice 0; index 2 or lower, or an
        // item not found, gives a negative value clamped to -1.
        int index = links.indexOf(links.getFocusedItem()) -
            depth - 1;
        if (index < 0)
        {
            index = -1;
        }
        return index;
    }

    public void refreshIfDirty()
    {
        // Focus is restored by position rather than by item, since update may rebuild the items.
        if (this.dirty)
        {
            // keep the same item selected
            int focusIndex = -1;

            if (context != null)
            {
                focusIndex = context.indexOf(
                    context.getFocusedItem());
            }

            update();

            if (focusIndex != -1)
            {
                context.setFocus(
                    context.getItem(focusIndex));
            }
        }
    }

    public static int getItemCount(Page links)
    {
        return links.size();
    }

    public final Link buildChoices(Page links)
    {
        // choices start after the items already on the page
        depth = links.size();

        TextItem item = null;
        ChoiceSet state = getState();

        String[] answers = state.getLabels();
        // The full summary while nothing is selected, the plain one once anything is.
        String summary = 
            state.getSelectionCount() == 0 ? this.summary : summaryPlain;
        PageBuilder.setTitle(links, summary); 
        for (int i = 0; i < answers.length; i++)
        {
            // Only the last item created is returned; null when there are no labels.
            item = createItem(links, answers[i], 
                isEnabledAt(i));
        }
        return item;
    }

    public void reset()
    {
        panel = null;
        context = null;
        drawer = null;
    }

    private String type;
    
    public void refresh()
    {
        // Each call replaces the panel with a new editor for the current type, so a type changed
        // by setHeader takes effect on the next refresh.
        panel = factory.createEditor(this, 
            type, Fonts.okCommand, Fonts.cancelCommand);
        panel.setDelay(200);
    }

    public final void setHeader(String key, String type, 
        String summary, String summaryPlain)
    {
        this.key = key;
        this.type = type;
        this.summary = summary;
        this.summaryPlain = summaryPlain;
        relayout();
    }
}
