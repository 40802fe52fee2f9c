/*
 * A form where the user picks a status for a place: buildView lists fixed status links, any
 * choices the place has, and a partial link, and handleEvent records the pick in resultType,
 * isPartial or resultText. getName then returns the picked choice text, or the place title when no
 * choice was picked.
 */
package unnamed;

public final class PlaceRequest extends BaseForm
{
    /**
     * Loaded once from the string table. Selections are matched to them by text, so a choice with
     * the same text as a status counts as that status.
     */
    private static final String STATUS_OK;
    private static final String STATUS_ERROR;
    private static final String STATUS_PARTIAL;
    private static final String STATUS_NOT_FOUND;
    private String resultText;
    public PageFactory place;
    public int resultType;
    public boolean isPartial;
    public byte state;

    static
    {
        STATUS_OK = StringTable.getString(422);
        STATUS_ERROR = StringTable.getString(423);
        STATUS_PARTIAL = StringTable.getString(95);
        STATUS_NOT_FOUND = StringTable.getString(288);
    }

    public PlaceRequest(final AppController appController, final PageFactory place)
    {
        super(appController);
        // Stays 2 until a status other than partial is picked.
        this.resultType = 2;
        this.isPartial = false;
        this.state = 0;
        this.place = place;
    }

    public final String getName()
    {
        if (this.resultText == null)
        {
            return this.place.title;
        }
        return this.resultText;
    }

    public final Command2 getStatusIcon()
    {
        // States 2 and 3 get the bold label icon; every other state gets the select icon.
        if (this.state == 3 || this.state == 2)
        {
            return Fonts.labelBoldCommand;
        }
        return Fonts.selectCommand;
    }

    public final void buildView()
    {
        this.view = ScreenFactory.createRenderer(true, true);
        this.page = this.view.getContent();
        PageBuilder.addText(this.page, StringTable.getString(308), super.titleFont);
        PageBuilder.addText(this.page, StringUtil.format(StringTable.getString(433), this.place.title), super.textFont);
        this.addLink(PlaceRequest.STATUS_OK, 4);
        this.addLink(PlaceRequest.STATUS_ERROR, 4);
        if (this.place.hasChoices())
        {
            PageBuilder.addText(this.page, StringTable.getString(28), super.textFont);
            final String[] choices = this.place.choices;
            for (int i = 0; i < choices.length; ++i)
            {
                this.addLink(choices[i], 4);
            }
        }
        PageBuilder.addText(this.page, StringTable.getString(349), super.textFont);
        this.addLink(PlaceRequest.STATUS_PARTIAL, 4);
        // The not-found link is left out in the China region.
        if (!StringTable.isChinaRegion())
        {
            this.addLink(PlaceRequest.STATUS_NOT_FOUND, 4);
        }
        this.page.layout();
        this.page.focusFirst();
    }

    public final int handleEvent(final KeyEvent keyEvent)
    {
        // Back returns 2 before the page sees the key.
        if (keyEvent.type == 8)
        {
            return 2;
        }
        // -3 from the page means the focused link was activated; anything else returns 3.
        if (this.page.handleEvent(keyEvent) == -3)
        {
            this.selectedText = ((TextItem)this.page.getFocusedItem()).getText();
            // Each pick clears the previous partial flag and choice text, so only the latest pick
            // counts.
            this.isPartial = false;
            this.resultText = null;
            // Picks map as follows: OK gives resultType 1, ERROR gives 0, NOT_FOUND gives 4, and
            // any choice gives 8 and keeps its text; PARTIAL sets isPartial and leaves resultType
            // as it was. Every pick returns 1.
            if (!this.selectedText.equals(PlaceRequest.STATUS_OK))
            {
                if (!this.selectedText.equals(PlaceRequest.STATUS_ERROR))
                {
                    if (!this.selectedText.equals(PlaceRequest.STATUS_PARTIAL))
                    {
                        if (this.selectedText.equals(PlaceRequest.STATUS_NOT_FOUND))
                        {
                            this.resultType = 4;
                            return 1;
                        }
                        this.resultText = this.selectedText;
                        this.resultType = 8;
                        return 1;
                    }
                    else
                    {
                        this.isPartial = true;
                        return 1;
                    }
                }
                else
                {
                    this.resultType = 0;
                    return 1;
                }
            }
            else
            {
                this.resultType = 1;
                return 1;
            }
        }
        return 3;
    }
}
