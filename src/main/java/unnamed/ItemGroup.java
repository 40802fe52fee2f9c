package unnamed;

public class ItemGroup extends Link implements ItemContainer {
    public ItemGroup(boolean horizontal, int padding) { throw new UnsupportedOperationException("TODO"); }
    public void add(TextLine line) { throw new UnsupportedOperationException("TODO"); }
    public int size() { throw new UnsupportedOperationException("TODO"); }
    public Link getItem(int index) { throw new UnsupportedOperationException("TODO"); }
}
