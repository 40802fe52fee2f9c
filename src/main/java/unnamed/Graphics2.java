package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps an lcdui Graphics; also binds a preference id to an edit control.
 */
public class Graphics2 {
    public final Graphics g;

    public Graphics2(Graphics g) { throw new UnsupportedOperationException("TODO"); }
    public int getClipX() { throw new UnsupportedOperationException("TODO"); }
    public int getClipY() { throw new UnsupportedOperationException("TODO"); }
    public int getClipW() { throw new UnsupportedOperationException("TODO"); }
    public int getClipH() { throw new UnsupportedOperationException("TODO"); }
    public void setClip(int x, int y, int w, int h) { throw new UnsupportedOperationException("TODO"); }
    public void restoreClip(int x, int y, int w, int h) { throw new UnsupportedOperationException("TODO"); }
    public static Graphics2 forCheck(int id, CheckItem item) { throw new UnsupportedOperationException("TODO"); }
    public static Graphics2 forChoice(int id, ChoiceGroup group) { throw new UnsupportedOperationException("TODO"); }
    public ProtoWriter toRecord() { throw new UnsupportedOperationException("TODO"); }
}
