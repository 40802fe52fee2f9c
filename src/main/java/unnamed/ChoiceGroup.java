package unnamed;

public class ChoiceGroup {
    public ChoiceGroup(boolean multiple) { throw new UnsupportedOperationException("TODO"); }
    public CheckItem get(int index) { throw new UnsupportedOperationException("TODO"); }
    public int getSelectedIndex() { throw new UnsupportedOperationException("TODO"); }
}
