package unnamed;

public final class ProtoConverter {
    public static Answer convert(ProtoWriter data) { throw new UnsupportedOperationException("TODO"); }
}
