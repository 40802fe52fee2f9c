package unnamed;

/**
 * Street view: a place, a panorama or the steps of a route.
 */
public class MapInputTask extends BaseForm {
    private final InputModel model;
    private TextScroller[] steps;
    private int stepIndex;
    private String[] lines;

    public MapInputTask(AppController appController, Callback canvas, InputModel model, StringTable statusLine,
            MapController mapController) {
        super(appController, canvas);
        this.model = model;
    }

    public void showPlace(Projection place) {
        model.setCenter(place);
        steps = null;
        showText(StringTable.getString(641), new String[] {place.encode()}, null);
    }

    public void setPanorama(String panoId, Projection viewpoint) {
        model.setCenter(viewpoint);
        steps = null;
        showText(StringTable.getString(641), new String[] {StringUtil.format(StringTable.getString(642), panoId),
            viewpoint.encode()}, null);
    }

    /**
     * Shows the steps, the one at index first; steps may hold nulls.
     */
    public void setSteps(int index, TextScroller[] steps) {
        this.steps = steps;
        this.stepIndex = index;
        lines = new String[steps.length];
        for (int i = 0; i < steps.length; i++) {
            lines[i] = steps[i] == null ? null : (i == index ? "> " : "") + steps[i].getText();
        }
        showText(StringTable.getString(641), lines, null);
    }

    /**
     * A walk through steps cannot be cancelled.
     */
    public boolean isCancelable() {
        return steps == null;
    }
}
