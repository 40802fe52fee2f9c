/*
 * Accepts an answer only when it is non-null and not invalid.
 */
package unnamed;

public final class AnswerFilter {
    public static boolean isValid(Answer answer) {
        return answer != null && !answer.isInvalid();
    }
}
