package unnamed;

public class CheckItem extends TextItem {
    public CheckItem(Font font, String text, ChoiceGroup group) { super(4, 0, 0, FontUtil.getHeight(font), 0, font, text, false, ScreenFactory.itemListener); throw new UnsupportedOperationException("TODO"); }
    public void setChecked(boolean checked) { throw new UnsupportedOperationException("TODO"); }
    public boolean isChecked() { throw new UnsupportedOperationException("TODO"); }
    public void select() { throw new UnsupportedOperationException("TODO"); }
}
