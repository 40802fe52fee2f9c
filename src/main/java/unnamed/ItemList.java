package unnamed;

import java.util.Vector;

/**
 * The saved entries, kept in the store as "kind|label" lines (F a field, C a choice); without a
 * stored list there are none.
 */
public class ItemList {
    private static final String FILE = "ITEMS";
    private final Navigator store;
    private final Vector models = new Vector();

    ItemList(Navigator store) {
        this.store = store;
        byte[] saved = store.readFile(FILE);
        String text = saved != null ? new String(saved) : "";
        String[] lines = StringUtil.split(text, '\n');
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() > 2) {
                String label = line.substring(2);
                models.addElement(line.charAt(0) == 'F' ? new Field(label, i) : new Choice(label, i));
            }
        }
    }

    private void save() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < models.size(); i++) {
            Model m = (Model) models.elementAt(i);
            text.append(m instanceof Field ? 'F' : 'C').append('|').append(m.getLabel()).append('\n');
        }
        store.writeFile(text.toString().getBytes(), FILE);
    }

    /**
     * Adds a place that can answer a prompt.
     */
    public void add(String label) {
        models.addElement(new Choice(label, models.size()));
        save();
    }

    Model get(int index) {
        return (Model) models.elementAt(index);
    }

    public int size() {
        return models.size();
    }

    /**
     * Stores the picked index under key.
     */
    public void record(String key, int index) {
        store.putSetting(key, String.valueOf(index).getBytes());
        store.commit();
    }

    /**
     * Moves entry from to position to; false when nothing moves.
     */
    public boolean update(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= models.size() || to >= models.size()) {
            return false;
        }
        Object m = models.elementAt(from);
        models.removeElementAt(from);
        models.insertElementAt(m, to);
        save();
        return true;
    }

    public boolean remove(int index) {
        if (index < 0 || index >= models.size()) {
            return false;
        }
        models.removeElementAt(index);
        save();
        return true;
    }

    public boolean rename(String label, int index) {
        if (index < 0 || index >= models.size()) {
            return false;
        }
        get(index).setLabel(label);
        save();
        return true;
    }
}
