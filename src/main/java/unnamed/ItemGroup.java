/*
 * Lays out TextLine items in one row or column inside an even padding, growing the group's height
 * as lines are added. Painting walks the lines in order, advancing x by each line's width or y by
 * each line's height. The group's width is not computed here.
 */
package unnamed;

import java.util.Vector;

/**
 * A clickable group of text lines, stacked or side by side within a padding, highlighted when
 * focused.
 */
public class ItemGroup extends Link implements ItemContainer {
    private final Vector lines = new Vector();
    private final boolean horizontal;
    private final int padding;

    public ItemGroup(boolean horizontal, int padding) {
        this.horizontal = horizontal;
        this.padding = padding;
        clickable = true;
        height = 2 * padding;
    }

    public void add(TextLine line) {
        lines.addElement(line);
        // With padding 2 and lines of height 10 and 12, a column reaches 4+10+12 = 26 and a row
        // reaches max(4, 14, 16) = 16.
        height = horizontal ? Math.max(height, line.height + 2 * padding) : height + line.height;
    }

    public int size() {
        return lines.size();
    }

    public Link getItem(int index) {
        return (Link) lines.elementAt(index);
    }

    public void paint(Graphics2 g, int x, int y) {
        // The highlight covers the whole box, padding included, and is drawn first so the lines
        // sit on top of it.
        if (isSelected()) {
            DrawUtil.highlight(g, x, y, width, height);
        }
        x += padding;
        y += padding;
        for (int i = 0; i < size(); i++) {
            Link line = getItem(i);
            line.paint(g, x, y);
            if (horizontal) {
                x += line.width;
            } else {
                y += line.height;
            }
        }
    }
}
