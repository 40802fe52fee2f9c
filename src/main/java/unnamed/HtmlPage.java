package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A page item showing an HTML document as text.
 */
public class HtmlPage extends Page {
    public HtmlPage(int position, String title, String url, Page parent, boolean links) { super(0); throw new UnsupportedOperationException("TODO"); }
    public void load(InputStream in, String encoding) throws IOException { throw new UnsupportedOperationException("TODO"); }
}
