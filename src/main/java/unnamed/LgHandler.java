package unnamed;

/**
 * The LG location handler; also turns bytes to text.
 */
public class LgHandler implements PlatformHandler {
    public LgHandler(boolean tracking, boolean background) {
    }

    /**
     * One char per byte, unchanged.
     */
    public static String toText(byte[] data) {
        char[] chars = new char[data.length];
        for (int i = 0; i < data.length; i++) {
            chars[i] = (char) (data[i] & 0xFF);
        }
        return new String(chars);
    }
}
