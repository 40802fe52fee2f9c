package unnamed;

public final class Places {
    public static String describe(Answer answer) { throw new UnsupportedOperationException("TODO"); }
}
