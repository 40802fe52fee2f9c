package unnamed;

/**
 * Shows a place's title and notice over the map.
 */
public class OverlayTask extends BaseForm {
    private final MapController mapController;

    public OverlayTask(AppController appController, MapController mapController) {
        super(appController);
        this.mapController = mapController;
    }

    public void show(Place place) {
        mapController.setHighlight(place);
        showText(place.getTitle(), new String[] {place.notice}, null);
    }
}
