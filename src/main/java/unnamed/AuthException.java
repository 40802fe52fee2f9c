/*
 * Checked exception without a message; only the Cause-taking constructor is public.
 */
package unnamed;

public final class AuthException extends Exception {
    private AuthException() { }

    public AuthException(Cause reason) {
        this();
    }
}
