package unnamed;

/**
 * A text item with a check box before it, or a round mark when it is an option of a group.
 */
public class CheckItem extends TextItem {
    private final ChoiceGroup group;
    private boolean checked;

    public CheckItem(Font font, String text, ChoiceGroup group) {
        super(4, 0, 0, FontUtil.getHeight(font), 0, font, text, false, ScreenFactory.textHost);
        this.group = group;
        if (group != null) {
            group.add(this);
        }
        offsetX += font.getHeight();
        setText(text);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Toggles the box; in a group, checks this option and clears the others.
     */
    public void select() {
        if (group == null) {
            setChecked(!checked);
        } else {
            group.select(this);
        }
    }

    /**
     * Select on the focused item selects it and returns -1.
     */
    public int handleKey(KeyEvent e) {
        if (e.type == 7 && isSelected()) {
            select();
            return -1;
        }
        return super.handleKey(e);
    }

    public void paint(Graphics2 g, int x, int y) {
        super.paint(g, x, y);
        int size = font.getHeight() - 6;
        int bx = x + offsetX - size - 4;
        int by = y + (height - size) / 2;
        g.g.setColor(0);
        if (group == null) {
            g.g.drawRect(bx, by, size, size);
            if (checked) {
                g.g.fillRect(bx + 2, by + 2, size - 3, size - 3);
            }
        } else {
            g.g.drawArc(bx, by, size, size, 0, 360);
            if (checked) {
                g.g.fillArc(bx + 2, by + 2, size - 3, size - 3, 0, 360);
            }
        }
    }
}
