package unnamed;

public final class FontFitter {
    public static Font fit(Font font, String text, int maxLines, int step) { throw new UnsupportedOperationException("TODO"); }
}
