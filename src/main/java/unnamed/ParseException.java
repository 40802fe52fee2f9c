/*
 * Exception whose message joins optional text, the parser position and an optional cause, and
 * which prints the cause's trace under its own.
 */
package unnamed;

public final class ParseException extends Exception {
    public Throwable cause;

    public ParseException(String msg, Parser p, Throwable cause) {
        super(buildMessage(msg, p, cause));
        this.cause = cause;
    }

    private static String buildMessage(
            String msg, Parser p, Throwable cause) {
        StringBuffer sb = new StringBuffer();
        // For msg "bad", position 5 and cause e this gives "bad (position:5) caused by: " plus e;
        // with both null only "(position:5) " remains.
        sb.append(msg != null ? msg + " " : "");
        sb.append("(position:").append(p.getPosition()).append(") ");
        sb.append(cause != null ? "caused by: " + cause : "");
        return sb.toString();
    }

    public final void printStackTrace() {
        if (this.cause == null) {
            super.printStackTrace();
        } else {
            // Keeps the header line and the nested trace together for other writers locking
            // System.err.
            synchronized(System.err) {
                System.err.println(super.getMessage() + "; nested exception is:");
                this.cause.printStackTrace();
            }
        }
    }
}
