package unnamed;

/**
 * Turns the reply of a query into an Answer.
 */
public final class ProtoConverter {
    /**
     * The reply's text (tag 1), with the point its tag 2 gives as "lat,lng", if present.
     */
    public static Answer convert(ProtoWriter reply) {
        return Answer.of(reply.getString(1), reply.has(2) ? Projection.parse(reply.getString(2)) : null);
    }
}
