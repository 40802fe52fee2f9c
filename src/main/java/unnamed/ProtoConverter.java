package unnamed;

/**
 * Turns the reply of a query into an Answer.
 */
public final class ProtoConverter {
    /**
     * The reply's text (tag 1), with the point its tag 2 gives as "lat,lng", if present.
     */
    public static Answer convert(ProtoWriter data) {
        return Answer.of(data.getString(1), data.has(2) ? Projection.parse(data.getString(2)) : null);
    }
}
