package unnamed;

public final class FontUtil {
    /**
     * The height of a one-line item in the font, with its padding.
     */
    public static int getHeight(Font font) {
        return font.getHeight() + 2 * ComponentBase.getPaddingY();
    }
}
