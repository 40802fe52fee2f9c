package unnamed;

/**
 * A screen that lists entries and lets the user pick, edit or remove one.
 */
final public class OptionsScreen extends BaseForm implements ActionListener {
   private static final String okKey = StringTable.getString(106);
   private static final String editKey = StringTable.getString(117);
   private static final String cancelKey = StringTable.getString(113);
   private static final String emptyKey = StringTable.getString(305);

   private Editor editor;
   private Model model;
   private ItemList items;
   private int mode;
   private String title = StringTable.getString(419);
   private int step = 0;
   private int result;
   public String message;
   
   public final void showSingleChoice() {
       mode = 1;
       title = StringTable.getString(116);
       step = 2;
       refresh();
   }

   public final void showList() {
       mode = 0;
       title = StringTable.getString(419);
       step = 1;
       refresh();
   }
   
   public final void showMessage(String text) {
       mode = 3;
       title = text;
       step = 1;
       refresh();
   }
   
   public final void buildView() {
       view = ScreenFactory.createRenderer(true, true);
       page = view.getContent();
       PageBuilder.addText(page, title, super.titleFont);
       if (mode != 1) {
           if (mode == 2) {
               PageBuilder.addText(page,
                                 StringTable.getString(33), super.textFont);
           }
           if (items.size() != 0) {
               String text;
               for (int i = 0; i < items.size(); ++i) {
                   final Model item = model.getChild(i, false);
                   text = item instanceof Field ?
                      new StringBuffer().append("\u0001\ued16 ").append(item.getLabel())
                          .toString() :
                      item.getLabel();
                   final boolean field = model.getChild(i, false) instanceof Field;
                   final TextItem textItem = PageBuilder.addTextItem(page, text,
                                  mode == 0,
                                  FontUtil.getHeight(super.textFont),
                                  ScreenFactory.textHost);
                   if (mode == 3 && field) {
                       textItem.enabled = false;
                   }
               }
           } else {
               PageBuilder.addText(page, StringTable.getString(4),
                                 super.textFont);
               PageBuilder.addText(page, "", super.textFont);
               PageBuilder.addText(page, StringTable.getString(105),
                                 super.textFont);
               PageBuilder.addText(page, "", super.textFont);
               addLink(emptyKey, 4);
           }
       } else {
           final Model item = model.current();
           PageBuilder.addText(page, item.getLabel(), super.textFont);
           addLink(editKey, 4);
           addLink(cancelKey, 4);
           addLink(okKey, 4);
       }
       page.layout();
       page.focusFirst();
   }
   
   public final int handleEvent(KeyEvent e) {
       if (e.type == 8) return 2;
       final int action = page.handleEvent(e);
       final TextItem item = (TextItem) page.getFocusedItem();
       selectedText = item.getText();
       selectedIndex = page.indexOf(item) - step;
       switch (action) {
          case -3:
             if (mode != 1) {
                if (mode != 2) {
                   if (items.size() != 0 || !selectedText.equals(emptyKey)) {
                      if (model.current() != null) {
                         Log.write((short) 9, model.current().getId().toString(), String.valueOf(model.index));
                      }
                      items.record("v", selectedIndex);
                      model.select(selectedIndex);
                      
                      result = 1;
                   } else {
                      result = 17;
                   }
                } else {
                   if (items.update(model.index, selectedIndex)) {
                      model.select(selectedIndex);
                      message = StringTable.getString(114);
                   }
                   result = 1;
                }
             } else { // mode == 1
                if (selectedText.equals(okKey)) {
                   if (items.remove(model.index)) {
                      message = StringTable.getString(107);
                      model.select(-1);
                   }
                   result = 1;
                } else if (selectedText.equals(editKey)) {
                   editor.setText(model.current().getLabel());
                   editor.show();
                } else if (selectedText.equals(cancelKey)) {
                   resetPage();
                   mode = 2;
                   title = StringTable.getString(310);
                   step = 2;
                   refresh();
                }
             }
             break;
             
          case -4:
             model.select(selectedIndex);
             resetPage();
             showSingleChoice();
             break;

       }
       return result;
   }
   
   public final void onCommand(Command2 cmd, Object source) {
       if (cmd.equals(Fonts.okCommand)) {
           final String text = editor.getText().trim();
           if (text.length() > 0) {
               model.current().setLabel(text);
               if (items.rename(text, model.index)) {
                  message = StringTable.getString(118);
               }
               result = 1;
           }
       }
   }
   
   public OptionsScreen(AppController controller) {
       super(controller);
       model = Model.getInstance();
       items = model.entries;

       editor = StringTable.getInstance().getFactory().createEditor(this,
                            StringTable.getString(552), Fonts.okCommand, Fonts.cancelCommand);
   }
   
   public final void reset() {
       super.reset();
       message = null;
       result = 3;
   }
   
   public final boolean isDone() { return result == 1; }
   
   public final boolean isFinishedOk() { return isDone() && mode == 0; }
}
