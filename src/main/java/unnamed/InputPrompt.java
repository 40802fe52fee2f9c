package unnamed;

public final class InputPrompt extends Node implements ActionListener {
   private final InputModel inputModel;
   private final StringTable display;
   private Item item;
   private int flags;
   private Link slotEight, slotSixteen, slotOne, slotFour;
   private Item answer;
   private int state;
   private long deadline;
   private boolean toggled;
   private final StringTable controller;
   private static final String flagEightKey = StringTable.getString(574);
   private static final String flagSixteenKey = StringTable.getString(94);
   private static final String flagOneKey = StringTable.getString(446);

  private Link createSlot(String entredKey) {
    return PageBuilder.addPrompt(context, entredKey, false, ScreenFactory.promptFont);
   }

   public static void submit(InputPrompt screen, Answer answer) {
      screen.commitAnswer(answer);
   }

   public static int getCode() {
      return 31;
   }

   public final void reset() {
      this.controller.setText((String) null);
   }

   public InputPrompt(AppController app, Callback callback, StringTable controller, InputModel inputModel, StringTable display, ScreenOptions style) {
      super(app, callback, style, false);
      this.controller = controller;
      this.inputModel = inputModel;
      this.display = display;
      // Idle until start is called.
      this.state = -1;
   }

   public final void start(int flags, Item item, String query, Item answer) {
      super.setHeader(item.getHeader(), item.getSubtitle(), item.getIcon(), item.getFooter());
      this.setState(query);
      this.flags = flags;
      this.item = item;
      this.answer = answer;
      // Flags, item and answer must be assigned before this, because entering state 0 redraws and
      // update reads them.
      this.setState(0);
   }

   public final Command2 getLeftCommand() {
      return Fonts.cancelCommand;
   }

   public final Command2 getRightCommand() {
      // Null once the string table is ready.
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
    * Back behaviour: from 0 the prompt goes idle, from 1, 3 or 4 it returns to the page, and
    * during the timed capture in state 2 nothing changes.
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
         // The button commits the trimmed panel text; title and list commands go back.
         this.commitAnswer(Answer.of(this.panel.getText().trim()));
      } else if(Fonts.cancelCommand.equals(cmd) || Fonts.backCommand.equals(cmd)) {
         this.advance();
      }

   }

   private void commitAnswer(Answer ans) {
      Answer a = ans;
      // An invalid answer is rejected only when the answer is required; the rejection shows an
      // overlay and leaves the state unchanged.
      boolean invalid = this.answer.isRequired() && a.isInvalid();
      if(!invalid) {
         this.containsEntry(a);
         long now = this.inputModel.currentTime();
         // The answer is stored with the input model's time, then the prompt goes idle.
         this.answer.record(a, new Long(now));
         this.setState(-1);
      } else {
         appController.sendOverlayRequest(a.text, 2, 0, new ActionTask(this));
      }

   }

   public final void update() {
      this.controller.setText((String)null);
      this.drawer = ScreenFactory.createRenderer(false, true);
      this.context = this.drawer.getContent();
      if(!StringUtil.isBlank(this.item.getTitle())) {
        PageBuilder.addText(this.context, this.item.getTitle(), ThemeFactory.createLargeBoldBlack());
      }

      // Flag 8 adds its slot only while the display has focus and is enabled; flag 4 needs the
      // shared Model enabled.
      if(this.hasFlag(8) && this.display.hasFocus() && this.display.isEnabled()) {
        this.slotEight = this.createSlot(flagEightKey);
      }

      if(this.hasFlag(16)) {
        this.slotSixteen = this.createSlot(flagSixteenKey);
      }

      if(this.hasFlag(1)) {
        this.slotOne = this.createSlot(flagOneKey);
      }

      if(this.hasFlag(4) && Model.getInstance().isEnabled()) {
         this.slotFour = this.buildWildcard(this.context);
      }

      if(this.hasFlag(2)) {
         this.buildChoices(this.context);
      }

      // Build runs once, after every label, slot and choice is added.
      this.context.layout();
   }

   private int dispatch(Object evt) {
      int code;
      if(!(evt instanceof KeyEvent)) {
         code = this.drawer.handleKey((Key2)evt);
      } else {
         code = this.drawer.handleEvent((KeyEvent)evt);
      }

      // Only -3 activates the focused link; slot links are matched by equals, and focus on none of
      // them reads the page selection instead.
      if(code == -3) {
         Link hasFocus = this.context.getFocusedItem();
         if(hasFocus.equals(this.slotEight)) {
            this.commitAnswer(Answer.fromText(this.display.getCurrentText()));
         } else if(hasFocus.equals(this.slotSixteen)) {
            return this.setState(3);
         } else if(hasFocus.equals(this.slotOne)) {
            return this.setState(1);
         } else if(hasFocus.equals(this.slotFour)) {
            return this.setState(4);
         } else {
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
            this.controller.setText(this.item.getHelpText());
         }
         break;
      case 2:
         // Timed capture: entered at t=5000 ms, the current input value is committed on the first
         // isCurrent call after t=6000.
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
            // Each active tick flips toggled, so render alternates between the two symbols.
            this.toggled = !this.toggled;
            return true;
         } else {
            return false;
         }
      case 2:
         if(this.deadline < System.currentTimeMillis()) {
            Answer ans = Answer.of(this.inputModel.currentValue());
            this.commitAnswer(ans);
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
         this.controller.render(g);
         char ready = this.toggled? PageFactory.symbolFor(this.inputModel):'\ued1b';
         ScreenFactory.drawCenteredChar(g, ScreenFactory.screenWidth / 2, ScreenFactory.screenHeight / 2, ready);
         break;
      case 2:
         this.item.prepare();
         String value = this.inputModel.currentValue();
         Point p = this.inputModel.pointFor(value);
         ScreenFactory.drawItem(g, this.item.getStartX(), p.x, p.y, 0);
         if(!StringUtil.isBlank(this.item.getHint()) && 1 != 0) {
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
      // Code 8 goes back in every state before any state-specific handling.
      if(evt.type == 8) {
         return this.advance();
      } else {
         switch(this.state) {
         case 0:
            return this.dispatch(evt);
         case 1:
            if(evt.type == 7) {
               return this.setState(2);
            }

            return 5;
         case 2:
         case 3:
         default:
            break;
         case 4:
            switch(appController.getNavTask().handleEvent(evt)) {
            // Result 1 takes the current model and resets its selection to 0, commits it only if
            // it is a Choice, clears the nav task and goes idle either way.
            case 1:
               Model current = Model.getInstance().current();
               Model.getInstance().index = 0;
               if(current instanceof Choice) {
                  Answer answer = Answer.ofChoice((Choice)current);

                  this.commitAnswer(answer);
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
