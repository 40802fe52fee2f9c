package unnamed;

import java.util.Hashtable;

/**
 * All fonts are built once when the class loads, so StringTable must already answer getString and
 * isCompact by then.
 */
public final class Fonts {
    /**
     * Holds only focus, selected, header and footer fonts. logFontUse ignores every other font and
     * null.
     */
    private static final Hashtable priorityMap;
    public static final Command2 titleFont;
    public static final Command2 defaultFont;
    public static final Command2 menuFont;
    public static final Command2 listFont;
    public static final Command2 tipFont;
    public static final Command2 bodyFont;
    public static final Command2 buttonFont;
    public static final Command2 labelFont;
    public static final Command2 dialogFont;
    public static final Command2 hintFont;
    public static final Command2 errorFont;
    public static final Command2 warnFont;
    public static final Command2 focusFont;
    public static final Command2 labelBoldFont;
    public static final Command2 selectedFont;
    public static final Command2 smallFont;
    public static final Command2 headerFont;
    public static final Command2 footerFont;
    public static final Command2 noteFont;
    public static final Command2 iconFont;
    public static final Command2 captionFont;
    public static final Command2 digitFont;

    /**
     * Writes log record 16 carrying the font's index from priorityMap. Unmapped fonts log nothing.
     */
    public static void logFontUse(Command2 font) {
        if (font != null) {
            Object index = priorityMap.get(font);
            if (index != null) {
                Log.write((short)16, "s", Log.join(new String[]{"a=s", "i=" + index}));
            }
        }
    }

    static {
        titleFont = Command2.create(StringTable.getString(25), Command2.KIND_DEFAULT, 10);
        bodyFont = Command2.create(StringTable.getString(39), Command2.KIND_DEFAULT, 10);
        labelFont = Command2.create(StringTable.getString(443), Command2.KIND_PLAIN, 5);
        smallFont = Command2.create(StringTable.getString(562), Command2.KIND_STRONG, 5);
        captionFont = Command2.create(StringTable.getString(590), Command2.KIND_PLAIN, 5);
        // Compact mode is read once at class load, so switching it later does not change this
        // font.
        menuFont = Command2.create(StringTable.getString(304), !StringTable.isCompact() ? Command2.KIND_PLAIN : Command2.KIND_SMALL, 10);
        listFont = Command2.create(StringTable.getString(13), Command2.KIND_SMALL, 15);
        tipFont = Command2.create(StringTable.getString(335), Command2.KIND_SMALL, 15);
        buttonFont = Command2.create(StringTable.getString(346), Command2.KIND_PLAIN, 5);
        dialogFont = Command2.create(StringTable.getString(1), Command2.KIND_PLAIN, 5);
        hintFont = Command2.create(StringTable.getString(53), Command2.KIND_WIDE, 7);
        errorFont = Command2.create(StringTable.getString(259), Command2.KIND_PLAIN, 5);
        warnFont = Command2.create(StringTable.getString(83), Command2.KIND_STRONG, 7);
        focusFont = Command2.create(StringTable.getString(247), Command2.KIND_STRONG, 5);
        labelBoldFont = Command2.create(StringTable.getString(269), Command2.KIND_STRONG, 5);
        selectedFont = Command2.create(StringTable.getString(511), Command2.KIND_STRONG, 7);
        headerFont = Command2.create(StringTable.getString(438), Command2.KIND_STRONG, 1);
        footerFont = Command2.create(StringTable.getString(437), Command2.KIND_STRONG, 1);
        defaultFont = Command2.create(StringTable.getString(129), Command2.KIND_STRONG, 1);
        noteFont = Command2.create(StringTable.getString(209), Command2.KIND_STRONG, 1);
        iconFont = Command2.create(StringTable.getString(127), Command2.KIND_PLAIN, 5);
        // Uses the same string entry as labelFont, with a different number argument.
        digitFont = Command2.create(StringTable.getString(443), Command2.KIND_PLAIN, 1);
        // Filled after every font exists, since the Command2 objects themselves are the keys.
        priorityMap = new Hashtable();
        priorityMap.put(focusFont, new Integer(1));
        priorityMap.put(selectedFont, new Integer(2));
        priorityMap.put(headerFont, new Integer(3));
        priorityMap.put(footerFont, new Integer(4));
    }
}
