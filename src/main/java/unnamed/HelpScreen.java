/*
 * Shows help pages built from a binary help data file and, in terms mode, a terms page the user
 * must accept or decline. initPages makes a new renderer and either builds the terms page and
 * requests its text, or shows a loading home page and calls fetchHelpData. fetchHelpData reads a
 * locale-specific cached file or queues a network request. onDataReceived stores and caches the
 * data, then buildPages parses it into pages kept in a Hashtable under their heading text, with
 * one link per page on the home page. handleEvent turns key events into numeric codes for the
 * caller, and terms acceptance is passed back through pendingResult, read by takePendingResult.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A screen that prints Frequently Asked Questions
 * and a legal notice.
 */
final public class HelpScreen extends BaseScreen implements CommandListener2, DataListener {
   /**
    * Text of the title link on the home page; selecting a link with this text makes handleEvent
    * return 1.
    */
   private static final String rootPageKey = StringTable.getString(0);
   /**
    * Text of the last link on the home page; selecting it opens an external page through the
    * controller.
    */
   private static final String legalNoticesKey = StringTable.getString(292);

   private final StringTable resources;
   private final Font headingStyle;
   private final Font bodyStyle;
   private final Font titleStyle;

   /**
    * True from the moment a network request for help data is queued until onDataReceived handles
    * the reply; it stops duplicate requests and keeps clearData from dropping the data.
    */
   private volatile boolean fetchPending = false;
   /**
    * Raw help file bytes; null or empty counts as not loaded in every check.
    */
   private volatile byte[] helpData;

   private Page homePage;
   private Page currentPage;
   private Page chooserPage;
   private Page settingsPage;
   /**
    * Page key saved by navigateTo or returnFromPage while pages are not built; buildPages replays
    * it and clears it.
    */
   private String pendingPage;
   private boolean autoAdvance;    // When set, going back leaves the screen instead of showing the home page.
   /**
    * Null when nothing is pending, TRUE when the terms were accepted, FALSE when they were
    * declined.
    */
   private Boolean pendingResult = null;
   /**
    * True while the terms text request is outstanding; in that time the right command is null and
    * accepting is refused.
    */
   private boolean termsRequested = false;
   private Renderer renderer;
   private Page termsPage;
   private Page privacyPage;
   private Page legalPage;
   /**
    * Set only by 'S' entries in buildPages; showPage adds or removes the location prompt link on
    * this page.
    */
   private Page gpsPage = null;
   /**
    * The location prompt link currently on gpsPage; selecting it makes handleEvent return 15.
    */
   private Link pendingLink;
   /**
    * Maps heading text to its Page; rebuilt by buildPages and nulled by reset.
    */
   private Hashtable pages;

   // lastPageKey and privacyKey are set during buildPages().
   private String lastPageKey = null;
   private String privacyKey = null;
   /**
    * Set when the user follows a link and cleared by navigateTo; while set, showPage removes the
    * location prompt instead of adding one.
    */
   private boolean forcedNavigation;
   /**
    * Kept wrapped in commas so a lookup of ",NAME," only matches whole names, e.g. "GPS,X" is
    * stored as ",GPS,X,".
    */
   private String enabledFeatures;
   public boolean termsPending;

   /**
    * Returns the name of the data file to use for the help content.
    */
   private static String dataFileName() { return "help13.dat_" + StringTable.getLocale(); }

   /**
    * The current link count is passed to each new item's constructor, so items get increasing
    * values as they are appended.
    */
   private static int countItems(Page page) { return page.getLinkCount(); }

   public final void markTermsPending() { termsPending = true; }

   /**
    * Help data is kept, so the next refresh rebuilds the pages without a new fetch.
    */
   public final synchronized void reset() {
      pages = null;
      termsPage = null;
      currentPage = homePage = null;
      renderer = null;
   }

   /**
    * Clearing the value means each result is reported only once.
    */
   public final Boolean takePendingResult() {
      Boolean value = pendingResult;
      pendingResult = null;
      return value;
   }
   
   /**
    * The item's text also serves as its key: handleEvent looks the selected text up in pages and
    * compares it with the special keys.
    */
   private Link addLink(Page page, String key, Font style) {
      Link l = new TextItem(4, 0, countItems(page), FontUtil.getHeight(style), 0,
                            style, key, false, ScreenFactory.textHost);
      l.clickable = true;
      page.addItem(l);
      return l;
   }
   
   /**
    * Every page built here starts with the same title text.
    */
   private Page newPage() {
      Page page = PageFactory.createPage(renderer);
      PageBuilder.addText(page,
                         StringTable.getString(268), titleStyle);
      return page;
   }
   
   /**
    * Swaps the placeholder text added by addHeading, the page's last item, for a failure text when
    * a request returns no data.
    */
   private void addFooter(Page page) {
      removeLastItem(page);
      PageBuilder.addText(page,
                          StringTable.getString(270), bodyStyle);
   }
   
   private void addHeading(Page page) {
      PageBuilder.addText(page,
                          StringTable.getString(578), bodyStyle);
   }

   private void addTitle(Page page) {
      addLink(page, rootPageKey, bodyStyle);
   }
   
   //
   // BaseScreen implementation
   //

   public final void render(Graphics2 g) { renderer.paint(g, 0, 0); }

   public final boolean handleTick(boolean fromKeyboard) { return updateRenderer(renderer); }

   /**
    * Converts key events into menu shortcuts, handled the same
    * as menu selections.
    */
   public final int handleKey(Key2 key) {
      // A result of -3 from the renderer is replayed through handleEvent as a key event of type 7;
      // every other result gives 3.
      switch (renderer.handleKey(key)) {
         case -3: return handleEvent(KeyEvent.create(7));

         default: return 3;
      }
   }
   
   /**
    * Rebuilds the pages, loading the help data if needed.
    */
   public synchronized final void refresh() {
      initPages();
      // Logs "i" while a fetch is pending and "a" otherwise.
      Log.write((short) 6, !fetchPending ? "a" : "i");
   }

   private static void removeLastItem(Page page) {
      final int count = page.size();
      // An empty page is left unchanged.
      if (count > 0) page.removeItem(count - 1);
   }
   
   /**
    * Returns true if no "EnableMyLocation" setting is stored.
    */
   public static boolean isLocationEnabled() {
      // The toggle in handleEvent stores a byte while this returns true and removes it otherwise,
      // so each toggle flips the result.
      return StringTable.getInstance().getNavigator().getSetting("EnableMyLocation") == null;
   }

   /**
    * Returns false if the focused item of the current page is an input item.
    */
   private boolean canAdvance() {
      Link link = currentPage.getFocusedItem();
      // Advancing is refused only when the focused item is an input item of the page, so input
      // keys are not taken as accept or select.
      if (link != null && link != currentPage && currentPage.isInput(link)) return false;
      return true;
   }

   private boolean hasGps() {
      // True when the device reports GPS, or when the stored setting is present.
      return resources.isGpsAvailable() || !isLocationEnabled();
   }

   /**
    * handleEvent finds the toggle by comparing the selected text with this label, so both must
    * read the same state.
    */
   private static String locationToggleLabel() {
      if (isLocationEnabled()) {
         return StringTable.getString(66);
      } else {
         return StringTable.getString(87);
      }
   }

   /**
    * Drops the loaded help data unless a fetch is pending.
    */
   public final synchronized void clearData() {
      if (!fetchPending) {
         helpData = null;
      }
   }
   
   private void maybeShowTerms() {
      // The request is made only for the terms page, only while it has fewer than 3 items, and
      // only when no request is outstanding.
      if (currentPage == termsPage && termsPage.size() < 3 && !termsRequested) {
         termsRequested = true;
         // The reply comes back to this screen through onDataReceived.
         InputModel.getActive().addRequest(new StringTable("http://www.google.com/gmm/terms.html?ver=3", this));
         if (termsPending) {
            fetchHelpData();
         }
      }
   }
   
   public final Command2 getLeftCommand() {
      // Decline in terms mode, back on inner pages, cancel on the home page.
      if (termsPending && currentPage == termsPage) {
         return Fonts.declineCommand;
      } else if (currentPage != homePage) {
         return Fonts.backCommand;
      } else {
         return Fonts.cancelCommand;
      }
   }
   
   public final Command2 getRightCommand() {
      if (!termsPending) {
         if (currentPage == homePage) {
            // On a home page with loaded data the right command selects links, or is null on large
            // displays; without data it is OK.
            if (helpData != null && helpData.length > 0) {
               return StringTable.hasLargeDisplay() ? null : Fonts.selectCommand;
            }
            return Fonts.okCommand;
         }
         return (canAdvance() || StringTable.hasLargeDisplay()) ? null : Fonts.selectCommand;
      }
      if (termsRequested) {
         return null;
      }
      // In terms mode accept is offered only when no input item has focus.
      return canAdvance() ? Fonts.acceptCommand
                          : (StringTable.hasLargeDisplay() ?  null : Fonts.selectCommand);
   }
   
   /**
    * Shows the page identified by key, or remembers the key until the
    * help data has been loaded. Unknown keys are ignored.
    */
   public synchronized final void navigateTo(String pageKey, boolean autoAdvance) {
      // Cleared so that a gps page opened this way gets the location prompt.
      forcedNavigation = false;
      Log.write((short) 6, "", pageKey);
      this.autoAdvance = autoAdvance;
      // Until the data is loaded and the pages are built the key is kept, and buildPages()
      // replays it once the pages exist.
      if (helpData != null && helpData.length > 0 && pages != null) {
         Page page = (Page) pages.get(pageKey);
         if (page != null) {
            showPage(page);
         }
      } else {
         pendingPage = pageKey;
      }
   }
   
   /**
    * Rebuilds the pages, keeping the current page and the focus on the home page.
    */
   public final void returnFromPage() {
      // Saved because initPages resets autoAdvance to false.
      boolean advance = autoAdvance;
      int cursor = -1;
      // Remember the selection and the key of the current page.
      if (homePage != null) {
         cursor = homePage.indexOf(homePage.getFocusedItem());
         if (pages != null) {
            // Finds the key of the current page so buildPages can show it again after the rebuild.
            for (Enumeration i = pages.keys(); i.hasMoreElements(); ) {
               final String key = (String) i.nextElement();
               if (pages.get(key) == currentPage) {
                  pendingPage = key;
                  break;
               }
            }
         }
      }
      // Reload and show the page.
      initPages();
      autoAdvance = advance;
      maybeShowTerms();
      // Restore the focus on the home page.
      if (cursor != -1) {
         // The saved index points into the old home page; the focus is restored only if the
         // rebuilt page has the same item order.
         homePage.setFocus(homePage.getItem(cursor));
      }
   }

   /**
    * Creates the help screen; enabledFeatures lists the feature names that
    * conditional entries of the help data are checked against.
    */
   public HelpScreen(AppController controller, String enabledFeatures, StringTable res) {
      super(controller, null);
      this.resources = res;
      // Null becomes ",," so lookups never match an empty name by accident.
      this.enabledFeatures = new StringBuffer().append(",")
                                               .append(enabledFeatures == null ? ""
                                                                               : enabledFeatures)
                                               .append(",").toString();

      Registry.addListener(this);
      
      titleStyle = ThemeFactory.createLargeBoldBlack();
      headingStyle = ThemeFactory.createLargeBlack();
      bodyStyle = ThemeFactory.createBlackStyle(false);
   }
   
   private void showPage(Page page) {
      // Each time the gps page is shown, its location prompt is either removed or a new one
      // appended, depending on location and forcedNavigation.
      if (gpsPage == page) {
         if (!PageFactory.hasLocation() || forcedNavigation) {
            gpsPage.removeLink(pendingLink);
         } else {
            // Add the prompt link, with the location name if there is one.
            String text = StringTable.getString(396);
            String name = PageFactory.getLocationName();
            if (!StringUtil.isEmpty(name)) {
               text = new StringBuffer().append(text)
                                        .append("\n")
                                        .append(name).toString();
            }
            // Kept so a later showPage can remove it and handleEvent can recognise it.
            pendingLink = addLink(gpsPage, text, bodyStyle);
         }
      }
      currentPage = page;
      renderer.setPage(currentPage);
   }
   
   private synchronized void initPages() {
      // Each build gets a new renderer, and pages made afterwards are created against it.
      renderer = ScreenFactory.createRenderer(false, false);
      // returnFromPage restores this after the rebuild.
      autoAdvance = false;
      
      if (!termsPending) { // Show loading state.
         if (helpData == null || helpData.length == 0) {
            homePage = newPage();
            addTitle(homePage);
            addHeading(homePage);
            showPage(homePage);
            // With a cached file this may call buildPages at once, replacing the loading page.
            fetchHelpData();
         } else {
            buildPages();
         }
      } else { // Show terms only.
         // Terms mode builds only this page, with a heading and a placeholder until the terms text
         // arrives.
         termsPage = PageFactory.createPage(renderer);
         PageBuilder.addText(termsPage,
                            StringTable.getString(513), headingStyle);
         addHeading(termsPage);
         showPage(termsPage);
         maybeShowTerms();
      }
   }
   
   private void fetchHelpData() {
      // While a request is outstanding, any further call does nothing.
      if (!fetchPending) {
         // The cached copy for the current locale is tried before the network.
         helpData = StringTable.getInstance().getNavigator().readFile(dataFileName());
         if (helpData == null || helpData.length <= 0) {
            fetchPending = true;
            InputModel.getActive().addRequest(new StringTable("help13.dat", this));
         } else {
            buildPages();
         }
      }
   }
   
   public final synchronized void onDataReceived(String url, byte[] data) {
      // Compares the part after the first "/": "a/help13.dat" gives "help13.dat", and a url
      // without "/" is compared whole because indexOf returns -1.
      if ("help13.dat".equals(url.substring(url.indexOf("/") + 1))) {
         helpData = data;
         StringTable.getInstance().getNavigator().writeFile(helpData, dataFileName());
         // The pages are changed only while the screen is visible and not in terms mode.
         if (super.visible && termsPage == null) {
            if (data == null) {
               addFooter(homePage);
            } else {
               buildPages();
            }
         }
         // Cleared after the pages are built, so a nested fetchHelpData during the build does not
         // queue a second request.
         fetchPending = false;
         Log.write((short) 6, "l", "h");
      } else if ("http://www.google.com/gmm/terms.html?ver=3".equals(url)) {
         final Page page = termsPage;
         if (super.visible && page != null) {
            if (data == null) {
               addFooter(page);
            } else {
               try {
                  // Parses the reply as UTF-8 HTML and puts it in place of the placeholder item.
                  final HtmlPage html =
                        new HtmlPage(countItems(page), null, "http://www.google.com/gmm/terms.html?ver=3", page, false);
                  html.load(new ByteArrayInputStream(data), "UTF-8");
                  removeLastItem(page);
                  page.addItem(html);
               } catch (IOException e) {
                  Log.logError("UI-Help2", e);
               }
            }
         }
         if (termsPage != null) {
            final Page tpage = termsPage;
            if (termsPending) {
               // Index 2 is the first of the two links added here, the decline one, so the decline
               // link gets focus by default.
               addLink(tpage, StringTable.getString(53), bodyStyle);
               addLink(tpage, StringTable.getString(1), bodyStyle);
               tpage.setSelectedIndex(2);
            }
         }
         // Allows accepting again and lets maybeShowTerms request the text again if needed.
         termsRequested = false;
         Log.write((short) 6, "l", "t1");
      }
   }
   
   public final synchronized int handleEvent(KeyEvent e) {
      // Types 8 and 5 act as back: focus goes to the first item, terms mode counts as a decline,
      // and otherwise the screen is left (2) or the home page is shown.
      if (e.type == 8 || e.type == 5) {
         currentPage.setFocus(currentPage.getItem(0));

         if (termsPending) {
            pendingResult = new Boolean(false);
            return 1;
         }
         if (currentPage == homePage || autoAdvance) {
            return 2;
         }
         showPage(homePage);
      } else if (termsPending && e.type == 6 && canAdvance()) {
         if (!termsRequested) {
            pendingResult = new Boolean(true);
            termsPending = false;
            return 1;
         }
      } else if (currentPage == chooserPage) {
         currentPage.handleEvent(e);
         return 6;
      } else if (currentPage == privacyPage) {
         currentPage.handleEvent(e);
         return 7;
      } else if (currentPage == legalPage) {
         currentPage.handleEvent(e);
         return 8;
      } else if (currentPage == settingsPage) {
         currentPage.handleEvent(e);
         return 10;
      } else {
         TextItem item;
         
         switch (currentPage.handleEvent(e)) {
               
            case -3:
               // Expects the focused item to be a TextItem, as addLink creates.
               item = (TextItem) currentPage.getFocusedItem();
               String key = item.getText();
               Link link = currentPage.getFocusedItem();
               if (!key.equals(rootPageKey)) {
                  Log.write((short) 6, "", key);
                  if (termsPending && key.equals(StringTable.getString(1))) {
                     pendingResult = new Boolean(true);
                     termsPending = false;

                     return 1;
                  }
                  if (termsPending && key.equals(StringTable.getString(53))) {
                     pendingResult = new Boolean(false);
                     return 1;
                  }
                  // The link that buildPages adds at the end of lastPage carries lastPageKey;
                  // selecting it there returns 16, while on the home page it opens that page.
                  if (key.equals(lastPageKey) && currentPage != homePage) {
                     return 16;
                  }
                  if (key.equals(locationToggleLabel())) {
                     final Navigator store = StringTable.getInstance().getNavigator();
                     // Stores a byte when the setting is absent and null when present, then logs
                     // the new state, commits and returns 13.
                     final byte[] value = isLocationEnabled() ? new byte[] {0x01}
                                                              : null;
                     store.putSetting("EnableMyLocation", value);
                     Log.write((short) 50, isLocationEnabled() ? "i" : "o");
                     store.commit();

                     return 13;
                  }
                  // The external page opens only when a controller exists; otherwise control
                  // reaches the final return 3.
                  if (key.equals(privacyKey)) {
                     if (controller != null) {
                        controller.openUrl("http://m.google.com/privacy");
                        return 3;
                     }
                  } else if (key.equals(legalNoticesKey)) {
                     if (controller != null) {
                        controller.openUrl("http://m.google.com/legalnotices");
                        return 3;
                     }
                  } else if (pendingLink != link) {
                     // Show the page linked by the key.
                     forcedNavigation = true;

                     // Any other link text must be a page key; an unmatched text throws.
                     final Page page = (Page) pages.get(key);
                     if (page == null) {
                        throw new RuntimeException("Unknown page: " + key);
                     }
                     showPage(page);
                     maybeShowTerms();
                  } else {
                     return 15;
                  }
               } else {
                  return 1;
               }
               break;

         }
      }
      return 3;
   }
   
   private void buildPages() {
      // Without visibility pages stay null, so navigateTo keeps saving the key until a later
      // build.
      if (super.visible) {
         final Page root = newPage();
         pages = new Hashtable();

         // Layout: an unsigned short entry count, then for each entry a char type and a UTF
         // string.
         DataInput in = new DataInputStream(new ByteArrayInputStream(helpData));
         Page page = root;
         Page gpsPage = null;
         Page lastPage = null;
         boolean droppingPage = false;          // True while skipping the entries of a dropped page.
         boolean skip = false;                  // True if the next entry is skipped.
         boolean single = false;                // True if the last entry added was not a heading.
         String key;
         
         // Ensure that if the GPS feature is enabled that we display options for it.
         if (hasGps() && enabledFeatures.indexOf(",GPS,") == -1) {
            enabledFeatures = new StringBuffer().append(enabledFeatures).append(",GPS,").toString();
         }
         
         try {
            for (int i = 0, n = in.readUnsignedShort(); i < n; ++i) {
               char type = in.readChar();
               key = in.readUTF();
               // Types H, E, L, Z, p, t and S start a new page; all other types add text to the
               // current one.
               boolean heading = "HELZptS".indexOf(type) >= 0;
               if (!skip) {
                  if (type == '?' || type == '!') { // Conditional
                     final boolean enabled = enabledFeatures.indexOf(new StringBuffer().append(',')
                                                                    .append(key).append(',').toString()) >= 0;
                     // '?' keeps the next entry only if the feature is enabled, '!' only if it is
                     // not. Example: "?GPS" with GPS enabled gives true ^ true = false, so the
                     // next entry is read.
                     skip = enabled ^ (type == '?');
                     continue;
                  }

                  // Body entries of a dropped page are skipped until the next heading.
                  if (droppingPage && !heading) {
                     continue;
                  }
                  droppingPage = false;

                  if (heading) {
                     // The title link is added before the first page link only.
                     if (page == root) addTitle(root);
                     page = PageFactory.createPage(renderer);
                     // A repeated heading replaces the earlier page in the map, but both links
                     // stay on the home page.
                     pages.put(key, page);
                     addLink(root, key, bodyStyle);

                     if (type == 'E') {
                        lastPage = page;
                        lastPageKey = key;
                     } else if (type == 'L') {
                        gpsPage = page;
                     } else if (type == 'S') {
                        this.gpsPage = page;
                     } else if (type == 'p') {
                        privacyKey = key;
                     } else if (type == 'Z') {
                        chooserPage = page;
                     } else if (type == 't' && !termsPending) {
                        termsPage = page;
                     } else if (key.equals(StringTable.getString(274))) {
                        privacyPage = page;
                     } else if (key.equals(StringTable.getString(418))) {
                        legalPage = page;
                     } else if (key.equals(StringTable.getString(104))) {
                        settingsPage = page;
                     }
                  }
                  // A 'P' entry after body text gets a blank line before it; an 'I' entry is
                  // indented by five spaces.
                  if (type == 'P' && single) {
                     PageBuilder.addText(page, " ", bodyStyle);
                  } else if (type == 'I') {
                     key = new StringBuffer().append("     ").append(key).toString();
                  }
                  PageBuilder.addText(page, key, heading ? headingStyle
                                                   : bodyStyle);
                  if (heading) {
                     single = false;
                  } else {
                     single = true;
                  }
               } else {
                  // A skipped heading drops its whole page, not just the heading.
                  droppingPage |= heading;
                  skip = false;
               }
            }
            addLink(root, legalNoticesKey, bodyStyle);

            // Add the conditional items.
            if (lastPage != null) {
               PageBuilder.addText(lastPage, " ", bodyStyle);
               addLink(lastPage, lastPageKey, bodyStyle);
            }
            // The location toggle is added only when the GPS feature applies.
            if (gpsPage != null && hasGps()) {
               PageBuilder.addText(gpsPage, " ", bodyStyle);
               addLink(gpsPage, locationToggleLabel(), bodyStyle);
            }
         } catch (IOException e) {
            Log.logError("UI-Help1", e);
         }
         
         homePage = root;
         // A saved key is shown now that pages exist; otherwise the home page is shown, except in
         // terms mode.
         if (pendingPage != null) {
            navigateTo(pendingPage, autoAdvance);

            pendingPage = null;
         } else if (!termsPending) {
            showPage(root);
         }
      }
   }
}
