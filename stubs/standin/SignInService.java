/*
 * Stand-in for the sign-in service, which cannot be had here. It decides from the input alone: an
 * empty email or password is refused; otherwise the sign-in succeeds and its token is made from the
 * service and the email.
 */
package standin;

public final class SignInService {
    private SignInService() {
    }

    /**
     * The token for email on service, or null when the sign-in is refused.
     */
    public static String signIn(String email, String password, String service) {
        if (email == null || email.length() == 0 || password == null || password.length() == 0) {
            return null;
        }
        return service + ":" + email;
    }
}
