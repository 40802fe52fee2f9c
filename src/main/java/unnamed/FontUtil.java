package unnamed;

public final class FontUtil {
    public static int getHeight(Font font) { throw new UnsupportedOperationException("TODO"); }
}
