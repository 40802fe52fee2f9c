package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A page item showing an HTML document as lines of text.
 */
public class HtmlPage extends Page {
    /** Tags that end a line, start or end. */
    private static final String BREAKS = " p br li h1 h2 h3 h4 h5 h6 ";

    /**
     * The page takes the parent's width; the title names it.
     */
    public HtmlPage(int position, String title, String url, Page parent, boolean links) {
        super(parent.width);
        name = title;
    }

    /**
     * Adds the document's text, tags dropped, a line for each paragraph, break, heading or list
     * item; script and style content is skipped.
     */
    public void load(InputStream in, String encoding) throws IOException {
        Parser parser = new Parser();
        parser.setInput(new InputStreamReader(in, encoding));
        Font font = ThemeFactory.createBlackStyle(false);
        StringBuffer line = new StringBuffer();
        String skip = null;
        while (parser.next()) {
            String tag = parser.getTagName();
            if (tag == null) {
                if (skip == null) {
                    line.append(parser.getText());
                }
            } else if (skip != null) {
                if (tag.equals("/" + skip)) {
                    skip = null;
                }
            } else if (tag.equals("script") || tag.equals("style")) {
                skip = tag;
            } else if (BREAKS.indexOf(" " + (tag.startsWith("/") ? tag.substring(1) : tag) + " ") >= 0) {
                addLine(line, font);
            }
        }
        addLine(line, font);
    }

    private void addLine(StringBuffer line, Font font) {
        String text = line.toString().trim();
        if (text.length() > 0) {
            PageBuilder.addText(this, text, font);
        }
        line.setLength(0);
    }
}
