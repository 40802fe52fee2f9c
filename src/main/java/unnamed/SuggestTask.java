/*
 * A form that offers one search. setQuery stores the query through the base form and rebuilds the
 * view. buildView shows the query and the localized pattern filled with it. A result of 1 from the
 * base key handling sends the query through the map controller and dismisses the form.
 */
package unnamed;

/**
 * Offers a search for the query it is given; choosing it sends the search.
 */
public class SuggestTask extends BaseForm {
    private final MapController mapController;

    public SuggestTask(AppController appController, Callback canvas, MapController mapController) {
        super(appController, canvas);
        this.mapController = mapController;
    }

    public void setQuery(String query) {
        super.setQuery(query);
        refresh();
    }

    public void buildView() {
        // A null query is shown and formatted as empty text rather than "null".
        String q = query == null ? "" : query;
        setContent(StringTable.getString(611), new String[] {q}, new String[] {StringUtil.format(StringTable.getString(612), q)});
        super.buildView();
    }

    public int handleEvent(KeyEvent e) {
        int result = super.handleEvent(e);
        if (result == 1) {
            mapController.send(query, 2, 0, -1, null, "s", null);
            dismiss();
            // The 1 from the base handler is replaced by 3 once the search is sent.
            return 3;
        }
        return result;
    }
}
