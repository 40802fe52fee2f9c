/*
 * Runs a multi-mode input screen as a small state machine keyed on the state field, which
 * handleKey, handleEvent, handleTick and render all switch on. start stores the flags, item and
 * answer holder and then enters state 0, a page whose optional slots update picks by flag bits.
 * Choosing a slot in dispatch moves to state 1 (waiting on a point, then a one-second timed state
 * 2), 3 (panel text entry) or 4 (a delegated nav task). A choice or location entry commits at
 * once. Every path ends in commitAnswer, which records a valid answer and reaches state -1, or
 * shows an overlay when a required answer is invalid.
 */
package unnamed;

public final class InputPrompt extends Node implements ActionListener {
   private final InputModel inputModel;
   private final StringTable locationSession;
   private Item item;
   private int flags;
   /**
    * Page entries that update creates for flags 8, 16, 1 and 4. dispatch compares the focused
    * entry with each of them to choose the next state.
    */
   private Link locationSlot, addressSlot, mapPointSlot, savedPlaceSlot;
   private Item answer;
   /**
    * -1 means idle or finished, 0 the slot page, 1 waiting on a point, 2 timed capture, 3 panel
    * entry, 4 nav task. The constructor sets -1, so isIdle is true before start.
    */
   private int state;
   /**
    * Set one second ahead on entering state 2. handleTick commits once the current time passes it.
    */
   private long deadline;
   /**
    * Flipped on each active tick in state 1, so render alternates between two characters.
    */
   private boolean toggled;
   private final StringTable statusLine;
   private static final String locationLabel = StringTable.getString(574);
   private static final String addressLabel = StringTable.getString(94);
   private static final String mapPointLabel = StringTable.getString(446);

  private Link createSlot(String label) {
    return PageBuilder.addPrompt(context, label, false, ScreenFactory.promptFont);
   }

   public static void submit(InputPrompt screen, Answer answer) {
      screen.commitAnswer(answer);
   }

   public static int getCode() {
      return 31;
   }

   public final void reset() {
      this.statusLine.setText((String) null);
   }

   public InputPrompt(AppController app, Callback callback, StringTable statusLine, InputModel inputModel, StringTable locationSession, ScreenOptions style) {
      super(app, callback, style, false);
      this.statusLine = statusLine;
      this.inputModel = inputModel;
      this.locationSession = locationSession;
      this.state = -1;
   }

   /**
    * setState(0) comes last, so the page is entered only after flags, item and answer are in
    * place.
    */
   public final void start(int flags, Item item, String query, Item answer) {
      super.setHeader(item.getHeader(), item.getSubtitle(), item.getIcon(), item.getFooter());
      this.setState(query);
      this.flags = flags;
      this.item = item;
      this.answer = answer;
      this.setState(0);
   }

   public final Command2 getLeftCommand() {
      return Fonts.cancelCommand;
   }

   public final Command2 getRightCommand() {
      return StringTable.isReady() ? null : Fonts.selectCommand;
   }

   public final boolean isIdle() {
      return this.state == -1;
   }

   public final boolean isPending() {
      return this.dirty && this.state == 1;
   }

   // Tests whether the given option bit is set in the flags passed to start.
   private boolean hasFlag(int f) {
     return (this.flags & f) != 0;
   }

   /**
    * Keys reach the drawer only on the slot page. State 1 returns 5 and state 4 forwards to the
    * nav task.
    */
   public final int handleKey(Key2 c) {
      switch(this.state) {
      case 0:
         return this.dispatch(c);
      case 1:
         return 5;
      case 2:
      case 3:
      default:
         break;
      case 4:
         return appController.getNavTask().handleKey(c);
      }

      return 3;
   }

   /**
    * From the page this finishes the prompt, and from states 1, 3 and 4 it returns to the page.
    * State 2 is left unchanged.
    */
   private int advance() {
      switch(this.state) {
      case 0:
         return this.setState(-1);
      case 1:
      case 3:
      case 4:
         return this.setState(0);
      case 2:
      default:
         return 3;
      }
   }

   public final void refreshIfDirty() {
      switch(this.state) {
      case 0:
         if(this.dirty) {
            this.onUpdate();
         }
         break;
      case 4:
         appController.getNavTask().refreshIfDirty();
      }

   }

   public final void onCommand(Command2 cmd, Object o) {
      if(Fonts.okCommand.equals(cmd)) {
         // OK commits the trimmed panel text; cancel and back go back.
         this.commitAnswer(Answer.of(this.panel.getText().trim()));
      } else if(Fonts.cancelCommand.equals(cmd) || Fonts.backCommand.equals(cmd)) {
         this.advance();
      }

   }

   /**
    * A required answer that is invalid is not recorded: its text goes to an overlay with an
    * ActionTask bound to this screen, and the state stays as it was. Otherwise the answer is
    * recorded with inputModel's current time and the prompt completes.
    */
   private void commitAnswer(Answer a) {
      boolean invalid = this.answer.isRequired() && a.isInvalid();
      if(!invalid) {
         this.containsEntry(a);
         long now = this.inputModel.currentTime();
         this.answer.record(a, new Long(now));
         this.setState(-1);
      } else {
         appController.sendOverlayRequest(a.text, 2, 0, new ActionTask(this));
      }

   }

   /**
    * Builds the page again from scratch on each call, in a fixed order: title, location, address,
    * map point, saved place, choices. Flags 18 (16|2), for example, give an address slot followed
    * by the choices.
    */
   public final void update() {
      this.statusLine.setText((String)null);
      this.drawer = ScreenFactory.createRenderer(false, true);
      this.context = this.drawer.getContent();
      if(!StringUtil.isBlank(this.item.getTitle())) {
        PageBuilder.addText(this.context, this.item.getTitle(), ThemeFactory.createLargeBoldBlack());
      }

      // The location slot needs flag 8 plus a location session that has focus and is enabled.
      if(this.hasFlag(8) && this.locationSession.hasFocus() && this.locationSession.isEnabled()) {
        this.locationSlot = this.createSlot(locationLabel);
      }

      if(this.hasFlag(16)) {
        this.addressSlot = this.createSlot(addressLabel);
      }

      if(this.hasFlag(1)) {
        this.mapPointSlot = this.createSlot(mapPointLabel);
      }

      if(this.hasFlag(4) && Model.getInstance().isEnabled()) {
         this.savedPlaceSlot = this.buildWildcard(this.context);
      }

      if(this.hasFlag(2)) {
         this.buildChoices(this.context);
      }

      this.context.layout();
   }

   /**
    * Plain keys and key events both pass through the drawer. Only a -3 result leads to handling of
    * the focused entry.
    */
   private int dispatch(Object evt) {
      int code;
      if(!(evt instanceof KeyEvent)) {
         code = this.drawer.handleKey((Key2)evt);
      } else {
         code = this.drawer.handleEvent((KeyEvent)evt);
      }

      if(code == -3) {
         Link focused = this.context.getFocusedItem();
         if(focused.equals(this.locationSlot)) {
            this.commitAnswer(Answer.fromText(this.locationSession.getCurrentText()));
         } else if(focused.equals(this.addressSlot)) {
            return this.setState(3);
         } else if(focused.equals(this.mapPointSlot)) {
            return this.setState(1);
         } else if(focused.equals(this.savedPlaceSlot)) {
            return this.setState(4);
         } else {
            // Any other focused entry is treated as a choice, and the index from findPreviousIndex
            // selects the answer.
            this.commitAnswer(this.getAnswer(this.findPreviousIndex(this.context)));
         }

         return 1;
      } else {
         return 3;
      }
   }

   /**
    * Only -1 returns 1, after complete(); every other state returns 3. State 0 calls onUpdate, 1
    * shows help text, 3 shows the panel emptied, 4 hands control to the nav task.
    */
   private int setState(int newState) {
      this.state = newState;
      switch(this.state) {
      case -1:
         this.complete();
         return 1;
      case 0:
         this.onUpdate();
         break;
      case 1:
         if(!StringUtil.isBlank(this.item.getHelpText())) {
            this.statusLine.setText(this.item.getHelpText());
         }
         break;
      case 2:
         // Opens a one-second window, after which handleTick commits inputModel's current value.
         this.deadline = System.currentTimeMillis() + 1000L;
         break;
      case 3:
         this.panel.setText("");
         this.panel.clear();
         this.panel.show();
         break;
      case 4:
         appController.getNavTask().setTarget(this.item.getHeader());
      }

      return 3;
   }

   public final boolean handleTick(boolean active) {
      switch(this.state) {
      case 0:
         return super.handleTick(active);
      case 1:
         if(active) {
            this.toggled = !this.toggled;
            return true;
         } else {
            return false;
         }
      case 2:
         // Once the deadline is past, this commits on the next tick. It returns true on every tick
         // in this state.
         if(this.deadline < System.currentTimeMillis()) {
            this.commitAnswer(Answer.of(this.inputModel.currentValue()));
         }

         return true;
      case 3:
      default:
         return false;
      case 4:
         return appController.getNavTask().handleTick(active);
      }
   }

   public final void render(Graphics2 g) {
      switch(this.state) {
      case 0:
         super.render(g);
         break;
      case 1:
         this.statusLine.render(g);
         // Follows toggled, so the centered character alternates between the model's symbol and a
         // fixed glyph.
         char ready = this.toggled? PageFactory.symbolFor(this.inputModel):'\ued1b';
         ScreenFactory.drawCenteredChar(g, ScreenFactory.screenWidth / 2, ScreenFactory.screenHeight / 2, ready);
         break;
      case 2:
         this.item.prepare();
         Point p = this.inputModel.pointFor(this.inputModel.currentValue());
         ScreenFactory.drawItem(g, this.item.getStartX(), p.x, p.y, 0);
         if(!StringUtil.isBlank(this.item.getHint())) {
            // The hint is laid out as one line in the border font and centered horizontally at the
            // top.
            Renderer renderer = ScreenFactory.createTextRenderer(new String[]{this.item.getHint()}, new Font[]{super.borderStyle}, p.x, p.y);
            renderer.paint(g, (ScreenFactory.getWidth() - renderer.width) / 2, 0);
         }
         break;
      case 3:
      default:
         break;
      case 4:
         appController.getNavTask().render(g);
      }

   }

   public final int handleEvent(KeyEvent evt) {
      // Event type 8 always takes the back step, ahead of any per-state handling.
      if(evt.type == 8) {
         return this.advance();
      } else {
         switch(this.state) {
         case 0:
            return this.dispatch(evt);
         case 1:
            // In state 1, event type 7 starts the timed capture. Other events return 5.
            if(evt.type == 7) {
               return this.setState(2);
            }

            return 5;
         case 2:
         case 3:
         default:
            break;
         case 4:
            // Nav result 1 commits the current model only when it is a Choice, clears the nav task
            // and finishes with setState(-1), even if nothing was committed. Result 2 steps back
            // to the page.
            switch(appController.getNavTask().handleEvent(evt)) {
            case 1:
               // The current model is read before its index is reset to 0.
               Model current = Model.getInstance().current();
               Model.getInstance().index = 0;
               if(current instanceof Choice) {
                  this.commitAnswer(Answer.ofChoice((Choice)current));
               }

               appController.getNavTask().clear();
               return this.setState(-1);
            case 2:
               return this.advance();
            }
         }

         return 3;
      }
   }
}
