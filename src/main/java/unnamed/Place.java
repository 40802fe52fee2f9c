package unnamed;

/**
 * A route as the server placed it: final or not, stale, and its loading stage.
 */
public class Place extends Route {
    public boolean isStale;
    public int stage;
    boolean finalResult;

    /**
     * True for a result the server will not update.
     */
    public boolean isFinal() {
        return finalResult;
    }

    void fill(ProtoWriter m) {
        super.fill(m);
        finalResult = m.getBool(16);
        isStale = m.getBool(17);
        stage = m.getInt(18);
    }

    ProtoWriter toMessage() {
        ProtoWriter m = super.toMessage();
        m.setBool(16, finalResult);
        m.setBool(17, isStale);
        m.setInt(18, stage);
        return m;
    }
}
