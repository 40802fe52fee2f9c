/*
 * Routes user input, drawing and commands to whichever of many lazily created screens is on top,
 * and turns their outcomes into integer result codes and requests. Each screen carries a visible
 * flag. updateActiveView scans those flags in a fixed priority order and stores the first hit in
 * activeView, and the event, render, tick and pause methods then forward to that view.
 * processPendingActions dismisses the topmost visible screen and returns a code to the caller,
 * sometimes first sending a request through requestSender. handleCommand and handleUrl map
 * commands and URL prefixes onto screens. The constructor wires in shared collaborators and checks
 * two application properties before the controller is used.
 */
package unnamed;

import com.google.googlenav.GoogleNav;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * The controller for the app
 */
public final class AppController {

	/**
	 * Shared with DirectionsTask, TransitionQueue and InputPrompt. getHistory exposes its entries,
	 * and its static CMD_ constants are what handleCommand compares against.
	 */
	private final RouteTable routeTable;


	/**
	 * Every send, loadUrl and openPlace call in this class goes through this object, and several
	 * screens receive it as well.
	 */
	private final MapController requestSender;

	/**
	 * Passed unchanged to HelpScreen, TransitionQueue and InputPrompt.
	 */
	private final StringTable locationSession;

	private final HostCallbacks hostCallbacks;

	private final JobQueue jobQueue;

	/**
	 * Handed to several screens. processPendingActions also writes the nav task's message index
	 * into it with set(index, 2).
	 */
	private final StringTable statusLine;

	/**
	 * The Callback that most screen constructors receive as their second argument.
	 */
	private final Callback viewContext;

	private final InputModel map;

	/**
	 * Cast to MIDlet in the constructor to read application properties and to call
	 * notifyDestroyed. It also supplies the platform id given to LoginTask.
	 */
	private final GoogleNav midlet;

	private final SessionManager sessionManager;


	/**
	 * Only used to build the HelpScreen.
	 */
	private final String helpTags;

	/**
	 * Public and null until getDetailView creates it, so outside readers must check for null.
	 */
	public HelpScreen detailView;

	/**
	 * When true, startApp offers only the rating dialog and skips the detail view.
	 */
	private final boolean legacyUi;

	/**
	 * Only read by isRouteView. Nothing in this class assigns it.
	 */
	public BaseScreen currentView;

	/**
	 * The currently active view
	 */
	public BaseScreen activeView;

	/**
	 * Screen fields from here on start null and are created on first use. Most are kept
	 * afterwards, but setRouteTarget and startLocationSearch replace routeTargetTask and
	 * finderTask on every call, and processPendingActions clears aboutView after dismissing it.
	 */
	private NavTask navTask;

	private DialogTask streetViewTask;

	private MapInputTask mapInputTask;

	private TransitionView transitionView;

	private RateDialog rateDialog;

	private SplashTask splashTask;

	/**
	 * Holds the view that was active at pause time, so onResume reaches that same view even if
	 * activeView changed in between.
	 */
	private BaseScreen lastActiveView;

	private OverlayTask overlayTask;

	private DirectionsTask directionsTask;

	private TransitionQueue placeLoader;

	private RouteScreen routeTask;

	private LoginTask loginTask;

	private SearchTask searchTask;

	private SuggestTask suggestTask;

	private AboutView aboutView;

	private PlaceSearchTask placeSearchTask;

	private SummaryTask summaryTask;

	private PanelTask panelTask;

	private ResultsTask resultsTask;

	private PendingDialogTask pendingDialogTask;

	private InputPrompt finderTask;

	/**
	 * getRequestedMode and setMode dereference this without a null check, so setRouteTarget must
	 * have run first.
	 */
	private PlaceRequest routeTargetTask;

	private FetchTask fetchTask;

	private MapLoadTask mapLoadTask;

	/**
	 * These three forwarders do not check activeView for null. Callers should confirm
	 * hasActiveView first.
	 */
	public final int viewHitTest(KeyEvent ev) {
		return activeView.handleEvent(ev);
	}

	public final int viewKeyTest(KeyEvent event) {
		return activeView.handleKeyUp(event);
	}

	public final int viewRegionTest(Key2 ev) {
		return activeView.handleKey(ev);
	}

	public final void showPlace(Projection location) {
		getMapInputTask().showPlace(location);
	}

	public final void showDialog(Item place) {
		getStreetViewTask().show(place);
	}

	private void enqueueTransition(DateEditor request) {
		getTransitionQueue().enqueue(request);
	}

	public final void handleLoadedPlace(Place place) {
		getTransitionQueue().add(place);
	}

	public final void handleRemovedPlace(Place place) {
		getTransitionQueue().remove(place);
	}

	public final void cancelPlaceLoad(Place place) {
		getFetchTask().cancel(place);
	}

	public final void requestPlaceLoad(Place place) {
		getFetchTask().request(place);
	}

	/**
	 * The route is always set, but the screen is shown only when the place is not final, is stale,
	 * or has stage 3. A final, fresh place at stage 1 is therefore updated silently.
	 */
	public final void selectPlace(Place place) {
		getRouteTask().setRoute(place);
		if (!place.isFinal() || (place.isStale) || (place.stage == 3)) {
			getRouteTask().show();
		}
	}

	/**
	 * Shows the overlay for the given place.
	 */
	public final void showRouteOverlay(Place place) {
		if (overlayTask == null) {
			overlayTask = new OverlayTask(this, requestSender);
		}
		overlayTask.show(place);
	}

	/**
	 * The first visible screen in this chain wins. pendingDialogTask has the highest priority,
	 * splashTask the lowest, and activeView becomes null when nothing is visible. Reordering the
	 * tests changes which screen receives keys and drawing. activeView changes only here, so it
	 * reflects visibility as of the last call.
	 */
	public final void updateActiveView() {
		BaseScreen view;
		if (pendingDialogTask != null && pendingDialogTask.visible) {
			view = pendingDialogTask;
		} else if (suggestTask != null && suggestTask.visible) {
			view = suggestTask;
		} else if (detailView != null && detailView.visible) {
			view = detailView;
		} else if (loginTask != null && loginTask.visible) {
			view = loginTask;
		} else if (directionsTask != null && directionsTask.visible) {
			view = directionsTask;
		} else if (finderTask != null && finderTask.visible) {
			view = finderTask;
		} else if (placeLoader != null && placeLoader.visible) {
			view = placeLoader;
		} else if (searchTask != null && searchTask.visible) {
			view = searchTask;
		} else if (placeSearchTask != null && placeSearchTask.visible) {
			view = placeSearchTask;
		} else if (routeTask != null && routeTask.visible) {
			view = routeTask;
		} else if (navTask != null && navTask.visible) {
			view = navTask;
		} else if (routeTargetTask != null && routeTargetTask.visible) {
			view = routeTargetTask;
		} else if (overlayTask != null && overlayTask.visible) {
			view = overlayTask;
		} else if (optionsTask != null && optionsTask.visible) {
			view = optionsTask;
		} else if (fetchTask != null && fetchTask.visible) {
			view = fetchTask;
		} else if (streetViewTask != null && streetViewTask.visible) {
			view = streetViewTask;
		} else if (panelTask != null && panelTask.visible) {
			view = panelTask;
		} else if (summaryTask != null && summaryTask.visible) {
			view = summaryTask;
		} else if (aboutView != null && aboutView.visible) {
			view = aboutView;
		} else if (resultsTask != null && resultsTask.visible) {
			view = resultsTask;
		} else if (mapLoadTask != null && mapLoadTask.visible) {
			view = mapLoadTask;
		} else if (mapInputTask != null && mapInputTask.visible) {
			view = mapInputTask;
		} else if (transitionView != null && transitionView.visible) {
			view = transitionView;
		} else if (rateDialog != null && rateDialog.visible) {
			view = rateDialog;
		} else if (splashTask != null && splashTask.visible) {
			view = splashTask;
		} else {
			view = null;
		}
		activeView = view;
	}

	public final boolean isBusy() {
		// Because && binds tighter than ||, the finderTask test forms its own clause. A visible
		// finder alone makes the controller busy.
		return ((mapInputTask != null && mapInputTask.visible && !mapInputTask
				.isCancelable())
				|| (placeLoader != null
						&& placeLoader.visible && (placeLoader.loadState == 1 || placeLoader.loadState == 2))
				|| finderTask != null && finderTask.visible);
	}

	public final boolean isInDetailView() {
		return (activeView != null && detailView != null && activeView == detailView);
	}

	public final boolean isInRouteView() {
		return (activeView != null && activeView == routeTargetTask);
	}

	public final boolean isActiveCancelable() {
		return (activeView != null && activeView.isCancelable());
	}

	public final boolean isActiveReady() {
		// Returns true when there is no active view, and otherwise reports that view's readiness.
		return !((activeView != null) && !activeView.isReady());
	}

	public final boolean canNavigateBack() {
		// isInDetailView being true guarantees detailView is non-null, so back navigation is
		// refused only while the detail view is on top with terms pending.
		return !isInDetailView() || (!detailView.termsPending);
	}

	public final boolean hasActiveView() {
		return activeView != null;
	}

	/**
	 * @param ev
	 *            the key event
	 */
	public final boolean isBackKey(KeyEvent ev) {
		// Applies only while the active view is pending. Event types 6, 7 and 8 and the star key
		// all count.
		return activeView != null && activeView.isPending()
				&& (ev.type == 6 || ev.keyCode == Canvas.KEY_STAR || ev.type == 7 || ev.type == 8);
	}

	public final void renderActiveView(Graphics2 g) {
		if (activeView != null) {
			activeView.render(g);
		}
	}

	public final void saveRoute() {
		if (routeTask != null) {
			routeTask.saveRoute();
		}
	}

	/**
	 * Refreshes the mapInputTask while the controller is busy.
	 */
	public final void resumeIfBusy() {
		if (mapInputTask != null && isBusy()) {
			mapInputTask.refresh();
		}
	}

	/**
	 * Notifies the current view that it is being paused.
	 */
	public final void pauseActiveView() {
		lastActiveView = activeView;
		// A null active view is still recorded, which makes a later resume a no-op.
		if (lastActiveView != null) {
			lastActiveView.onPause();
		}
	}

	/**
	 * Notifies the current view that it is being resumed.
	 */
	public final void resumeActiveView() {
		if (lastActiveView != null) {
			try {
				lastActiveView.onResume();
			} finally {
				// Clearing in finally means a second resume does nothing, even when onResume
				// threw.
				lastActiveView = null;
			}
		}
	}

	/**
	 * Handles the confirm action of the visible view and returns a result
	 * code.
	 */
	public final int processPendingActions() {
		// After the pending dialog is dismissed, control falls to the final return 0.
		if (pendingDialogTask != null && pendingDialogTask.visible) {
			pendingDialogTask.dismiss();
		} else if (detailView != null && detailView.visible) {
			// A null result shows the login screen, creating it on first use, and yields 0. TRUE
			// yields 2 and FALSE yields 3. The detail view is dismissed in all three cases.
			Boolean res = detailView.takePendingResult();
			int act = 0;
			if (res == null) {
				if (loginTask == null) {
					loginTask = new LoginTask(this,
							midlet.getPlatformId(), StringTable.getInstance()
									.getLanguage(), map);
				}
				loginTask.show();
			} else if (res.booleanValue()) {
				act = 2;
			} else {
				act = 3;
			}
			detailView.dismiss();
			return act;
		} else {
			if (loginTask != null && loginTask.visible) {
				loginTask.dismiss();
				return 0;
			} else if (directionsTask != null && directionsTask.visible) {
				if (directionsTask.isLoaded()) {
					showRouteSummary();
					directionsTask.dismiss();
					return 0;
				} else {
					// If directions are not yet loaded, they are requested with type 2 and mode 0
					// from the screen's start, destination and query, and the method returns 1. If
					// they are loaded, the summary is only logged and the method returns 0.
					requestSender.send(directionsTask.getStart(),
							2, 0,
							directionsTask.getDestination(), null,
							directionsTask.query, null);
					directionsTask.dismiss();
					return 1;
				}
			} else if (placeLoader != null && placeLoader.visible) {
				requestSender.loadUrl(placeLoader.getPlaceUrl(), true);
				placeLoader.dismiss();
				return 1;

			} else if (searchTask != null && searchTask.visible) {
				searchTask.stop();
				searchTask.dismiss();
				return 0;
			} else if (placeSearchTask != null && placeSearchTask.visible) {
				placeSearchTask.dismiss();
				return 0;
			} else if (routeTask != null && routeTask.visible) {
				// The screen is dismissed before its state is read. State 5 returns 12. Otherwise
				// the method does not return here, so the fetchTask and routeTargetTask checks
				// below still run.
				routeTask.dismiss();
				int state = routeTask.state;
				if (state == 5) {
					return 12;
				}
				if (!(routeTask.isNavigating())) {
					if (state == 0) {
						// Reached only when the screen is not navigating and its state is 0. The
						// route's target is inserted with priority 2.
						getTransitionQueue().insert(
								routeTask.route.getTarget(), 2);
					}
				}
				else {
					Route route = routeTask.route;
					requestSender.openPlace(route, true);
				}

			}
			// This check runs after the first chain whenever that chain did not return. Mode 1
			// returns 13 and mode 2 returns 14. Modes 3 and 4 load the target with true and false
			// respectively, and execution then continues into the next chain.
			if (fetchTask != null && fetchTask.visible) {
				fetchTask.dismiss();
				int mode = fetchTask.mode;
				if (mode == 1) {
					return 13;
				}
				if (mode == 2) {
					return 14;
				}
				if (mode == 3) {
					requestSender.loadUrl(fetchTask.target, true);
				} else if (mode == 4) {
					requestSender.loadUrl(fetchTask.target, false);
				}
			}
			if (routeTargetTask != null && routeTargetTask.visible) {
				// A complete target sends a request and falls through to return 0 without
				// dismissing this screen. A partial target returns 6.
				if (!routeTargetTask.isPartial) {
					requestSender
							.send(
									routeTargetTask.getName(),
									routeTargetTask.resultType,
									1, -1, routeTargetTask.place.reference, "o", null);
				} else {
					return 6;
				}
			} else if (overlayTask != null && overlayTask.visible) {
				overlayTask.dismiss();
			} else if (optionsTask != null && optionsTask.visible) {
				optionsTask.dismiss();
			} else if (fetchTask != null && fetchTask.visible) {
				fetchTask.dismiss();
			} else if (navTask != null && navTask.visible) {
				navTask.dismiss();
				// The nav screen's message index is stored before the return code is picked. The
				// code is 5 when there are no results and 18 otherwise.
				statusLine.set(navTask.messageIndex, 2);
				if (!navTask.hasResults()) {
					return 5;
				}
				return 18;
			} else if (streetViewTask != null && streetViewTask.visible) {
				streetViewTask.dismiss();
			} else if (panelTask != null && panelTask.visible) {
				panelTask.dismiss();
			} else if (summaryTask != null && summaryTask.visible) {
				summaryTask.dismiss();
			} else if (aboutView != null && aboutView.visible) {
				aboutView.dismiss();
				aboutView = null;
			} else if (finderTask != null && finderTask.visible) {
				finderTask.dismiss();
			} else if (resultsTask != null && resultsTask.visible) {
				resultsTask.dismiss();
			} else if (mapLoadTask != null && mapLoadTask.visible) {
				mapLoadTask.dismiss();
				// Actions 1, 2, 3, 5 and 6 map to 7, 8, 9, 11 and 15. Action 4 opens directions
				// with query "c" and returns 0, as do unlisted actions.
				switch (mapLoadTask.action) {
					case 1:
						return 7;
					case 2:
						return 8;
					case 3:
						return 9;
					case 4:
						setQuery("c");
						break;
					case 5:
						return 11;
					case 6:
						return 15;
				}
			} else {
				// This fallback covers the three lowest-priority screens, and each one that is
				// visible is dismissed.
				if (mapInputTask != null && mapInputTask.visible) {
					mapInputTask.dismiss();
				}
				if (transitionView != null
						&& transitionView.visible) {
					transitionView.dismiss();
				}
				if (rateDialog != null && rateDialog.visible) {
					rateDialog.dismiss();
				}
			}
		}
		return 0;
	}

	public final boolean handleCommand(final Command2 cmd, ProtoWriter data) {
		// The splash is dismissed but the method keeps going. A HOME command matching no later
		// constant returns false.
		if (cmd.equals(RouteTable.CMD_HOME)) {
			AppListener.dismissSplash();
		}
		if (cmd.equals(RouteTable.CMD_LOCATE)) {
			setQuery("m");
			return true;
		} else if (cmd.equals(RouteTable.CMD_SAVE)) {
			getTransitionQueue().write(data);
			return true;
		} else if (cmd.equals(RouteTable.CMD_HELP)) {
			getDetailView().show();
			return true;
		} else if (cmd.equals(RouteTable.CMD_CLEAR_SELECTION)) {
			getNavTask().close();
			return true;
		} else if (cmd.equals(RouteTable.CMD_SEARCH)
				|| cmd.equals(RouteTable.CMD_NEW_SEARCH)) {
			// When a session is busy, nothing happens. Otherwise, if the Listener is enabled the
			// host is sent back and finished instead of showing search. The command is reported as
			// handled in every case.
			if (!SessionManager.isBusy()) {
				if (!Listener.isEnabled()) {
					if(searchTask == null){
						searchTask = new SearchTask(this, sessionManager, viewContext, 
					    		  StringTable.getInstance().getStrings());
					}
					searchTask.show();
					return true;
				}
				hostCallbacks.goBack();
				hostCallbacks.finish();
			}
			return true;
		} else if (cmd.equals(RouteTable.CMD_CRASH)) {
			// Throws a NullPointerException on purpose
			int length = ((Object[]) null).length;
		}

		return false;
	}

	public final boolean handleUrl(String url, String mapQuery) {
		DateEditor request = null;
		// For direction links the payload follows the first colon, and without a separator it
		// becomes a plain Answer. For example, "dirto:P\003N\003T" splits into three parts: the
		// title is T, current is false, info is null, and Answer.of("N", parse("P"), null, "T",
		// null) becomes the destination.
		boolean fromLink = url.startsWith("dirfrom:");
		boolean toLink = url.startsWith("dirto:");
		if (fromLink || toLink) {
			String link = url.substring(url.indexOf(':') + 1);
			Answer answer;
			// indexOf(3) looks for the same character code that the split below uses as its
			// separator.
			if (link.indexOf(3) != -1) {
				String[] parts = StringUtil.split(link, '\003');
				String title = (parts.length > 2) ? parts[2] : null;
				// A fourth part equal to "1" builds a Waypoint from the position and title and
				// ignores the name in parts[1].
				boolean current = parts.length > 3 && "1".equals(parts[3]);
				String info = (parts.length > 4) && !StringUtil.isEmpty(parts[4]) ? parts[4] : null;
				if (current) {
					answer = Answer.of(new Waypoint(Projection.parse(parts[0]), title, (byte)0));
				} else {
					answer = Answer.of(parts[1], Projection.parse(parts[0]), null,
							title, info);
				}
			} else {
				answer = Answer.of(link, null);
			}
			if (!toLink) {
				request = new DateEditor(answer, null);
			} else {
				request = new DateEditor(null, answer);
			}
		}
		if (request != null) {
			getTransitionQueue().enqueue(request);
			return true;
		}
		// The remaining prefixes read their argument from mapQuery rather than from url. The
		// exception is gmm, which passes the whole url on.
		if (url.startsWith("nearby:")) {
			setQuery("o");
		} else if (url.startsWith("sendsms:")) {
			getPlaceSearchTask().setQuery(mapQuery);
			getPlaceSearchTask().show();
		} else if (url.startsWith("search:")) {
			sendRequest(mapQuery, 2, 0);
		} else if (url.startsWith("kmlload:")) {
			sendRequest(mapQuery, 2, 3);
		} else if (url.startsWith("modifysearch:")) {
			// Integer.parseInt throws NumberFormatException on non-numeric text, and values
			// outside the byte range wrap when cast.
			setMode((byte) Integer.parseInt(mapQuery));
		} else if (url.startsWith("gmm:")) {
			openPlaceSearch(url);
		} else if (url.startsWith("streetview_latlon:")) {
			showPlace(Projection.parse(mapQuery));
		} else if (url.startsWith("streetview_panoid:")) {
			String[] parts = StringUtil.split(mapQuery, '\003');
			// Requires both a pano id and a viewpoint. With fewer parts the URL is reported as not
			// handled.
			if (parts.length < 2) {
				return false;
			}
			String panoId = parts[0];
			Projection viewpoint = Projection.parse(parts[1]);
			getMapInputTask().setPanorama(panoId, viewpoint);
		} else if (url.startsWith("streetview_directionstep:")) {
			String[] parts = StringUtil.split(mapQuery, '\003');
			// The first part is the step index and each later part is a step's XML. If a split
			// yields "2", "x", "", "y", then numSteps is 3, stepIndex is 2, and steps[1] stays
			// null.
			int numSteps = parts.length - 1;
			if (numSteps < 1) {
				return false;
			}
			int stepIndex = Integer.parseInt(parts[0]);
			TextScroller[] steps = new TextScroller[numSteps];
			for (int i = 0; i < numSteps; i++) {
				String xml = parts[i + 1];
				if (!StringUtil.isEmpty(xml)) {
					steps[i] = TextScroller.parse(xml);
				}
			}
			getMapInputTask().setSteps(stepIndex, steps);
		} else {
			// Unknown prefixes return false so that the caller can handle the URL.
			return false;
		}
		return true;
	}

	public final void enqueueRouteStep(AppConfig orig, AppConfig dest,
			TextScroller stop, ProtoWriter data) {
		int origType = orig.typeCode;
		int destType = dest.typeCode;
		DateEditor request = new DateEditor();
		// An origin of type 4 fills only secondary, and only when the destination is not type 4.
		// Any other origin fills only primary and ignores dest. When both are type 4, the request
		// carries just the root data.
		if (origType == 4) {
			if (destType != 4) {
				request.secondary = stop.convert(dest);
			}
		} else {
			request.primary = stop.convert(orig);
		}
		request.root = data;
		enqueueTransition(request);
	}

	public final void showSearchResults(Vector elements, Item query) {
		if (resultsTask == null) {
			resultsTask = new ResultsTask(this, viewContext);
		}
		resultsTask.show(elements, query);
	}

	public final void showOverlayPanel(Item place) {
		if (panelTask == null) {
			panelTask = new PanelTask(this, viewContext);
		}
		panelTask.open(place);
	}

	public final void setRouteTarget(PageFactory provider) {
		// Creates a new request screen every call without showing it, and discards any previous
		// one.
		routeTargetTask = new PlaceRequest(this, provider);
	}

	public final void showAboutView(Listener panel) {
		// While an about view exists, further calls do nothing. It is cleared only when
		// processPendingActions dismisses it.
		if (aboutView == null) {
			if (aboutView == null) {
				aboutView = new AboutView(this, viewContext);
			}
			aboutView.show(panel);
		}
	}

	public final void showLoginDialog(String text, String detail, String link,
			String title, Item contacts) {
		if (pendingDialogTask == null) {
			pendingDialogTask = new PendingDialogTask(this, viewContext);
		}
		pendingDialogTask.show(text, detail, link, title, contacts);
	}

	public final void loadMapData() {
		if (mapLoadTask == null) {
			mapLoadTask = new MapLoadTask(this, map);
		}
		mapLoadTask.show();
	}

	public final FetchTask getFetchTask() {
		if (fetchTask == null) {
			fetchTask = new FetchTask(this, viewContext);
		}
		return fetchTask;
	}

	public final DialogTask getStreetViewTask() {
		if (streetViewTask == null) {
			streetViewTask = new DialogTask(this, viewContext);
		}
		return streetViewTask;
	}

	public final OptionsTask getOptionsTask() {
		if (optionsTask == null) {
			optionsTask = new OptionsTask(this, requestSender);
		}
		return optionsTask;
	}

	private SuggestTask getSuggestTask() {
		if (suggestTask == null) {
			suggestTask = new SuggestTask(this, viewContext,
					requestSender);
		}
		return suggestTask;
	}

	/**
	 * Declared here but treated like the other lazy screen fields. getOptionsTask creates it.
	 */
	private OptionsTask optionsTask;

	public final DirectionsTask getDirectionsTask() {
		if (directionsTask == null) {
			directionsTask = new DirectionsTask(this, viewContext, routeTable);
		}
		return directionsTask;
	}

	private HelpScreen getDetailView() {
		if (detailView == null) {
			detailView = new HelpScreen(this, helpTags,
					locationSession);
		}
		return detailView;
	}

	private PlaceSearchTask getPlaceSearchTask() {
		if (placeSearchTask == null) {
			placeSearchTask = new PlaceSearchTask(this, viewContext,
					StringTable.getInstance().getStrings());
		}
		return placeSearchTask;
	}

	public final void showTransitionView() {
		if (transitionView == null) {
			transitionView = 
				new TransitionView(
					this, 
					statusLine, 
					StringTable.getInstance().getStrings());
		}
		transitionView.show();
	}

	public final void startSplash() {
		if (splashTask == null) {
			splashTask = new SplashTask(this);
		}
		splashTask.show();
	}

	public final NavTask getNavTask() {
		if (navTask == null) {
			navTask = new NavTask(this);
		}
		return navTask;
	}

	/**
	 * Shows the "rating" view if it's available
	 */
	public final void showRateDialog() {
		if (RateDialog.isAvailable()) {
			if (rateDialog == null) {
				rateDialog = new RateDialog(this);
			}
			rateDialog.show();
		}
	}

	public final void startApp() {
		// The legacy UI only offers the rating view. Otherwise the terms are marked pending
		// before the detail view is shown.
		if (legacyUi) {
			showRateDialog();
			return;
		}
		// The detail view is created on the first getDetailView call, and terms are marked pending
		// before it is shown, so canNavigateBack starts out false.
		Log.write((short) 10, "i");
		getDetailView().markTermsPending();
		getDetailView().show();
	}

	private MapInputTask getMapInputTask() {
		if (mapInputTask == null) {
			mapInputTask = new MapInputTask(
					this, viewContext, map, statusLine, requestSender);
		}
		return mapInputTask;
	}

	public final RouteScreen getRouteTask() {
		if (routeTask == null) {
			routeTask = new RouteScreen(
				 	this, 
					jobQueue, 
					statusLine, 
					requestSender);
		}
		return routeTask;
	}

	public final TransitionQueue getTransitionQueue() {
		if (placeLoader == null) {
			placeLoader = new TransitionQueue(
					this, 
					map, 
					locationSession,
					viewContext, 
					statusLine, 
					routeTable,
					TransitionQueue.getDefault());
		}
		return placeLoader;
	}

	public final void handleEvent(MapDataSource obj) {
		// Any object that is neither a RouteEvent nor a ListingEvent must be a QueryResolver,
		// otherwise the cast throws ClassCastException. Listings are inserted with priority 4 and
		// resolvers with 1.
		if (obj instanceof RouteEvent) {
			getRouteTask().show();
		} else if (obj instanceof ListingEvent) {
			ListingEvent result = (ListingEvent) obj;
			getTransitionQueue().insert(result.getRoute(), 4);
		} else {
			QueryResolver source = (QueryResolver) obj;
			getTransitionQueue().insert(source.getRoute(), 1);
		}
	}

	/**
	 * Shows the summary for the given item
	 */
	public final void showSummary(Item info) {
		if (summaryTask == null) {
			summaryTask = new SummaryTask(this);
		}
		summaryTask.show(info);
	}

	/**
	 * Close the current active view
	 */
	public final void closeActiveView() {
		if (activeView != null) {
			// The directions query is logged before dismissal only when the directions screen is
			// visible. Whatever view is active then gets dismissed.
			if (directionsTask != null && directionsTask.visible) {
				showRouteSummary();
			}
			activeView.dismiss();
		}
	}

	/**
	 * Tick the current active view
	 */
	public final void tickActiveView() {
		if (activeView != null) {
			activeView.tick();
		}
	}

	/**
	 * Opens the place of the current page, if there is one.
	 */
	public final void reloadSelectedRoute() {
		Place route = RouteScreen.getPage(
				PageFactory.getCurrent().page);
		if (route != null) {
			// The second argument is true exactly when the current page's place is a
			// QueryResolver.
			requestSender.openPlace(route, route instanceof QueryResolver);
		}
	}

	/**
	 * Handles the user typing the star key.
	 */
	public final void handleStarKey(KeyEvent ev) {
		if (ev.getChar() == '*') {
			// The nav task is closed only when it is not visible. getNavTask creates it first if
			// needed.
			if (!getNavTask().visible) {
				getNavTask().close();
			}
		}
	}

	private void showRouteSummary() {
		if (directionsTask != null) {
			// Logs with code 2 a joined list in which only the s= entry carries data, namely the
			// current directions query.
			Log.write(
					(short) 2, 
					"", 
					Log.join(new String[] { 
					    "q=",
						"t=",
						"s=" + directionsTask.query, 
						"c=" + "c" 
					}));
		}
	}

	/**
	 * Reset the nav task
	 */
	public final void resetNavTask() {
		getNavTask().reset();
	}

	public final Vector getHistory() {
		return routeTable.getEntries();
	}

	public final byte getRequestedMode() {
		// Throws NullPointerException unless setRouteTarget has been called.
		return routeTargetTask.state;
	}

	public final boolean isRouteView() {
		return currentView instanceof RouteScreen;
	}

	public final void sendOverlayRequest(String url, int result, int mode,
			ActionTask polling) {
		// Same fixed arguments as sendRequest (-1, null, "o"), but this one forwards a polling
		// task, where sendRequest passes null.
		requestSender.send(url, result, mode, -1, null, "o",
				polling);
	}

	private void sendRequest(String text, int type, int mode) {
		requestSender.send(text, type, 
				mode, -1, null, "o", null);
	}

	public final void setMode(byte mode) {
		routeTargetTask.state = mode;
		routeTargetTask.show();
	}

	public final void openPlaceSearch(String query) {
		// The screen is shown before its query is set, and the first call creates it.
		getSuggestTask().show();
		getSuggestTask().setQuery(query);
	}

	public final void setQuery(String query) {
		getDirectionsTask().query = query;
		getDirectionsTask().show();
	}

	public final void openMapQuery(String mapQuery) {
		getDetailView().show();
		getDetailView().navigateTo(mapQuery, true);
	}

	public final void startLocationSearch(Item fetchedTarget, Item origin,
			String query) {
		// Builds a new prompt on every call. While it is visible, isBusy reports true.
		finderTask = new InputPrompt(this, viewContext, statusLine, 
				map, locationSession, routeTable);
		finderTask.start(InputPrompt.getCode(), origin, query, fetchedTarget);
	}

	/**
	 * Enqueues a route between the given answers.
	 */
	public final void enqueueRoute(Answer orig, Answer dest, ProtoWriter data) {
		enqueueTransition(new DateEditor(orig, dest, data));
	}

	public AppController(Callback mapView, RouteTable table,
			SessionManager sessionManager,
			InputModel map, StringTable statusLine,
			StringTable locationSession, GoogleNav helper,
			String helpTags, JobQueue queue, boolean legacyUi,
			HostCallbacks callback,
			MapController mapController) {
		routeTable = table;
		hostCallbacks = callback;
		if (callback != null) {
			// The controller registers itself on the host callbacks before its remaining fields
			// are assigned.
			callback.appController = this;
		}
		requestSender = mapController;
		this.locationSession = locationSession;
		jobQueue = queue;
		this.statusLine = statusLine;
		viewContext = mapView;
		this.map = map;
		midlet = helper;
		this.sessionManager = sessionManager;
		this.helpTags = helpTags;
		this.legacyUi = legacyUi;
		// Exits when the application properties lack the expected prefix
		byte enc[] = new byte[] {
				(byte) 47, (byte) 57, (byte) 86, (byte) 104, (byte) 104,
				(byte) 43, (byte) 36, (byte) 26, (byte) 52, (byte) 86,
				(byte) 102, (byte) 89, (byte) 100, (byte) 89, (byte) 90,
				(byte) 65, (byte) 62 };
		byte ks[] = new byte[] {
				(byte) 21, (byte) 58, (byte) 86, (byte) 101, (byte) 90};
		String expected = LgHandler.toText(enc);
		String k2 = LgHandler.toText(ks);
		String akey = LgHandler.toText("559dZl".getBytes());
		// Both property names share the prefix akey. The first adds k2 and the second adds "-1".
		String firstValue = ((MIDlet) midlet).getAppProperty(akey
				+ k2);
		String secondValue = ((MIDlet) midlet).getAppProperty(akey
				+ "-1");
		// The second value is cut to enc.length, which is 17 characters. substring throws
		// StringIndexOutOfBoundsException if the value is shorter.
		secondValue = secondValue.substring(0, enc.length);
		// On a mismatch, a message is printed and notifyDestroyed is called, but the constructor
		// still returns a usable object.
		if (!firstValue.startsWith(expected) || !secondValue.startsWith(expected)) {
			System.out
					.println(
							LgHandler.toText("8UgYXq".getBytes()));
			((MIDlet) midlet).notifyDestroyed();
		}
	}
}
