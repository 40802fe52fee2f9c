package unnamed;

public final class FontFitter {
    /**
     * The font, or one step sizes smaller at a time, down to small, until text fits within
     * maxLines of the screen width less the page margins.
     */
    public static Font fit(Font font, String text, int maxLines, int step) {
        while (font.size > 0 && TextWrapper.wrap(font, text, ScreenFactory.screenWidth - 12, maxLines + 1,
                ScreenFactory.textHost).length > maxLines) {
            font = font.smaller(step);
        }
        return font;
    }
}
