package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps an lcdui Graphics; also binds a preference id to an edit control (a check box or a
 * choice), whose value toRecord reads.
 */
public class Graphics2 {
    public final Graphics g;
    private final int id;
    private final CheckItem check;
    private final ChoiceGroup choice;

    public Graphics2(Graphics g) {
        this(g, 0, null, null);
    }

    private Graphics2(Graphics g, int id, CheckItem check, ChoiceGroup choice) {
        this.g = g;
        this.id = id;
        this.check = check;
        this.choice = choice;
    }

    public int getClipX() {
        return g.getClipX();
    }

    public int getClipY() {
        return g.getClipY();
    }

    public int getClipW() {
        return g.getClipWidth();
    }

    public int getClipH() {
        return g.getClipHeight();
    }

    /**
     * Narrows the clip to the rectangle.
     */
    public void setClip(int x, int y, int w, int h) {
        g.clipRect(x, y, w, h);
    }

    /**
     * Puts back a clip saved from the getters.
     */
    public void restoreClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public static Graphics2 forCheck(int id, CheckItem item) {
        return new Graphics2(null, id, item, null);
    }

    public static Graphics2 forChoice(int id, ChoiceGroup group) {
        return new Graphics2(null, id, null, group);
    }

    /**
     * The preference: tag 1 the id, tag 2 the value (1 or 0 for a check box, the selected index
     * for a choice).
     */
    public ProtoWriter toRecord() {
        ProtoWriter record = new ProtoWriter(new Table().put(Table.OPTIONAL | Table.INT, 1, null)
                .put(Table.OPTIONAL | Table.INT, 2, null));
        record.setInt(1, id);
        record.setInt(2, check != null ? (check.isChecked() ? 1 : 0) : choice.getSelectedIndex());
        return record;
    }
}
