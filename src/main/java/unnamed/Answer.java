/*
 * Holds an answer to a prompt: text plus an optional point, title and info, made only through
 * static factories. After creation only the checked flag can change.
 */
package unnamed;

/**
 * An answer to a prompt: text, and a point when it names a place.
 */
public class Answer {
    public final String text;
    public final Projection point;
    public final String title;
    public final String info;
    private boolean checked;

    private Answer(String text, Projection point, String title, String info) {
        this.text = text;
        this.point = point;
        this.title = title;
        this.info = info;
    }

    public static Answer of(String text) {
        return new Answer(text, null, null, null);
    }

    public static Answer of(String text, Projection point) {
        return new Answer(text, point, null, null);
    }

    public static Answer of(Waypoint waypoint) {
        return new Answer(waypoint.title, waypoint.point, waypoint.title, null);
    }

    public static Answer of(String name, Projection point, String address, String title, String info) {
        // When an address is given, it replaces the name as the answer's text.
        return new Answer(address == null ? name : address, point, title, info);
    }

    /**
     * Text that is a "lat,lng" position also gives the point.
     */
    public static Answer fromText(String text) {
        Projection point = null;
        try {
            // Any RuntimeException from parsing leaves point null, so text that is not a position
            // still gives a plain text answer.
            point = Projection.parse(text);
        } catch (RuntimeException e) {
            point = null;
        }
        return new Answer(text, point, null, null);
    }

    public static Answer ofChoice(Choice choice) {
        Answer answer = of(choice.getLabel());
        // Unlike the plain factories, an answer made from a choice starts checked.
        answer.checked = true;
        return answer;
    }

    public boolean isChecked() {
        return checked;
    }

    void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Neither text nor a point.
     */
    public boolean isInvalid() {
        // A point alone keeps an answer valid, even when its text is blank.
        return StringUtil.isBlank(text) && point == null;
    }
}
