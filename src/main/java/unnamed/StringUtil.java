package unnamed;

import java.util.Vector;

public final class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Like isEmpty, but text of spaces only is blank too.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Empty fields are kept, so "a,,b" gives three parts and "" gives one.
     */
    public static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        for (int i = text.indexOf(separator); i != -1; i = text.indexOf(separator, start)) {
            parts.addElement(text.substring(start, i));
            start = i + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Puts arg in place of "{0}" in a localized pattern.
     */
    public static String format(String pattern, String arg) {
        int i = pattern.indexOf("{0}");
        return i == -1 ? pattern : pattern.substring(0, i) + arg + pattern.substring(i + 3);
    }
}
