package unnamed;

import java.util.Vector;

/**
 * The options of one choice: only one is checked, unless the group allows several.
 */
public class ChoiceGroup {
    private final Vector items = new Vector();
    private final boolean multiple;

    public ChoiceGroup(boolean multiple) {
        this.multiple = multiple;
    }

    public CheckItem get(int index) {
        return (CheckItem) items.elementAt(index);
    }

    /**
     * The first checked option, or -1.
     */
    public int getSelectedIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    void add(CheckItem item) {
        items.addElement(item);
    }

    /**
     * Toggles the option when several are allowed, else checks it alone.
     */
    void select(CheckItem item) {
        for (int i = 0; i < items.size(); i++) {
            CheckItem option = get(i);
            if (option == item) {
                option.setChecked(!multiple || !option.isChecked());
            } else if (!multiple) {
                option.setChecked(false);
            }
        }
    }
}
