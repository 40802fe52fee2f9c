package unnamed;

public final class TextWrapper {
    public static String[] wrap(Font font, String text, int maxWidth, int maxLines, TextHost host) { throw new UnsupportedOperationException("TODO"); }
    public static String wrap(String text, Font font, int width, String ellipsis) { throw new UnsupportedOperationException("TODO"); }
}
