package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads markup from a character stream as a run of text or a tag at a time. Whitespace in text is
 * collapsed to single spaces and the entities &amp; &lt; &gt; &quot; &nbsp; are decoded.
 */
public class Parser {
    private static final String[] ENTITIES = {"amp", "lt", "gt", "quot", "nbsp"};
    private static final String CHARS = "&<>\" ";
    private Reader in;
    private int position;
    private int ahead = -2;
    private String tag;
    private String text;

    /**
     * Starts reading from in.
     */
    public void setInput(Reader in) {
        this.in = in;
        position = 0;
        ahead = -2;
    }

    /**
     * The number of characters read.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Reads the next text run or tag; false at the end. A tag left open at the end is an
     * IOException with a ParseException's message.
     */
    public boolean next() throws IOException {
        int c = read();
        if (c < 0) {
            return false;
        }
        StringBuffer sb = new StringBuffer();
        if (c == '<') {
            while ((c = read()) != '>') {
                if (c < 0) {
                    throw new IOException(new ParseException("unterminated tag", this, null).getMessage());
                }
                sb.append((char) c);
            }
            tag = sb.toString();
            text = null;
        } else {
            for (; c >= 0 && c != '<'; c = read()) {
                if (c > ' ') {
                    sb.append((char) c);
                } else if (sb.length() == 0 || sb.charAt(sb.length() - 1) != ' ') {
                    sb.append(' ');
                }
            }
            ahead = c;
            tag = null;
            text = decode(sb.toString());
        }
        return true;
    }

    /**
     * The text just read, or null after a tag.
     */
    public String getText() {
        return text;
    }

    /**
     * The lower-case name of the tag just read, with "/" before an end tag, or null after text.
     */
    public String getTagName() {
        if (tag == null) {
            return null;
        }
        int i = 1;
        while (i < tag.length() && tag.charAt(i) > ' ' && tag.charAt(i) != '/') {
            i++;
        }
        return tag.substring(0, Math.min(i, tag.length())).toLowerCase();
    }

    /**
     * The double-quoted value of the tag's attribute, or null.
     */
    public String getAttribute(String name) {
        int i = tag.indexOf(" " + name + "=\"");
        if (i < 0) {
            return null;
        }
        i += name.length() + 3;
        return tag.substring(i, tag.indexOf('"', i));
    }

    private int read() throws IOException {
        int c = ahead;
        if (c == -2) {
            c = in.read();
            if (c >= 0) {
                position++;
            }
        }
        ahead = -2;
        return c;
    }

    private static String decode(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int end = c == '&' ? s.indexOf(';', i) : -1;
            for (int k = 0; end > i && k < ENTITIES.length; k++) {
                if (ENTITIES[k].equals(s.substring(i + 1, end))) {
                    c = CHARS.charAt(k);
                    i = end;
                    break;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
