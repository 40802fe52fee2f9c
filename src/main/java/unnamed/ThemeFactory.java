/*
 * Creates fonts in fixed colours and weights, passing each through to the font loader with a size
 * class. The scale flag picks size 2 on large displays and 1 otherwise.
 */
package unnamed;

/**
 * Returns common feature styles.
 */
final public class ThemeFactory {
   /**
    * 2 on large displays, 1 otherwise; used only when scale is true.
    */
   private static final int sizeClass = StringTable.hasLargeDisplay() ? 2 : 1;

	public static Font createGrayStyle(boolean scale) {
		return createStyle(scale, false, 0xFFC8C8C8);
	}
	
	public static Font createDarkGrayStyle(boolean scale) {
		return createStyle(scale, false, 0xFF4B4B4B);
	}
	
	public static Font createBoldStyle(boolean scale) {
		return createStyle(scale, true, 0xFF4B4B4B);
	}
	
	public static Font createBlackBoldStyle(boolean scale) {
		return createStyle(scale, true, 0xFF000000);
	}
	
	public static Font createBlackStyle(boolean scale) {
		return createStyle(scale, false, 0xFF000000);
	}
	
	public static Font createBoldBlack() { return createStyle(false, true, 0xFF000000); }
	
	public static Font createLargeBoldBlack() {
      return createStyleBySize(2, true, 0xFF000000);
	}
	
	public static Font createLargeBlack() {
      return createStyleBySize(2, false, 0xFF000000);
	}
	
   public static Font createStyle(boolean scale, boolean bold, int color) {
      // Example: scale true on a large display gives size 2; scale false always gives size 1.
      return createStyleBySize(scale ? sizeClass : 1, bold, color);
   }
   
   public static Font createStyleBySize(int size, boolean bold, int color) {
		return StringTable.getInstance().getFontLoader().createFont(size, bold, false, color, true);
	}
}
