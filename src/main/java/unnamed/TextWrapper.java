package unnamed;

import java.util.Vector;

public final class TextWrapper {
    /**
     * Breaks text into lines no wider than maxWidth, at spaces where possible and at every
     * newline, keeping at most maxLines; glyph widths come from host. Gives at least one line.
     */
    public static String[] wrap(Font font, String text, int maxWidth, int maxLines, TextHost host) {
        Vector lines = new Vector();
        int len = text.length();
        int start = 0;
        do {
            int end = start;
            int space = -1;
            for (int w = 0; end < len && text.charAt(end) != '\n'; end++) {
                char c = text.charAt(end);
                w += Font.isGlyph(c) ? host.getCharWidth(c) : font.charWidth(c);
                if (w > maxWidth && end > start) {
                    break;
                }
                if (c == ' ') {
                    space = end;
                }
            }
            if (end < len && text.charAt(end) != '\n' && text.charAt(end) != ' ' && space > start) {
                end = space;
            }
            lines.addElement(text.substring(start, end));
            start = end < len && (text.charAt(end) == ' ' || text.charAt(end) == '\n') ? end + 1 : end;
        } while (start < len && lines.size() < maxLines);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * The text on one line of the width, cut short and ended with the ellipsis when too wide.
     */
    public static String truncate(String text, Font font, int width, String ellipsis) {
        if (font.stringWidth(text) <= width) {
            return text;
        }
        int n = text.length();
        int room = width - font.stringWidth(ellipsis);
        while (n > 0 && font.stringWidth(text.substring(0, n)) > room) {
            n--;
        }
        return text.substring(0, n) + ellipsis;
    }
}
