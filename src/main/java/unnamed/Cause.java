package unnamed;

/**
 * Why a sign-in failed.
 */
public class Cause {
    public final String reason;

    public Cause(String reason) {
        this.reason = reason;
    }
}
