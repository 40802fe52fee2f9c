package unnamed;

/**
 * A key as a logical type (1 up, 2 down, 3 left, 4 right, 5 clear, 6 accept, 7 select, 8 back,
 * 9 other, 11 long select) and the raw key code.
 */
public class KeyEvent {
    public final int type;
    public final int keyCode;

    public KeyEvent(int type, int keyCode) {
        this.type = type;
        this.keyCode = keyCode;
    }

    public static KeyEvent create(int type) {
        return new KeyEvent(type, 0);
    }

    public char getChar() {
        return this.keyCode > 0 ? (char) this.keyCode : '\u0000';
    }
}
