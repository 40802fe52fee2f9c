/*
 * Shows a search's results as text, one line per element's string form, under a title formatted
 * with the query's title.
 */
package unnamed;

import java.util.Vector;

/**
 * Lists the results of a search.
 */
public class ResultsTask extends BaseForm {
    public ResultsTask(AppController appController, Callback canvas) {
        super(appController, canvas);
    }

    public void show(Vector elements, Item query) {
        String[] lines = new String[elements.size()];
        for (int i = 0; i < lines.length; i++) {
            // String.valueOf turns a null element into "null" rather than failing.
            lines[i] = String.valueOf(elements.elementAt(i));
        }
        showText(StringUtil.format(StringTable.getString(633), query.getTitle()), lines, null);
    }
}
